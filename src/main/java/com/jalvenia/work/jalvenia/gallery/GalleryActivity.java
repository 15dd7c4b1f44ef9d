/*
 * Lets the user tick photos in one folder, uploads them one at a time, and then reports the whole
 * batch. onCreate needs both the folder info and the upload parameters from the intent, and it
 * fills a multi-choice grid from ImageFileManager. startUpload checks the count, orders the files
 * and sends the first one. Each server response on mResultCallback starts the next file, using the
 * index that the progress listener's onFinished stored in mProcessingPhotoIndex. After the last
 * file, finishOverallPhotoUpload sends the file count, and its success returns RESULT_OK with the
 * parameters to the caller; any failure along the way goes to uploadFailed.
 */
package com.jalvenia.work.jalvenia.gallery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalvenia.work.R;
import com.jalvenia.work.util.Const;
import com.jalvenia.work.util.ImageFileManager;
import com.jalvenia.work.util.LoginHistoryManager;
import com.jalvenia.work.util.network.NetworkManager;
import com.jalvenia.work.util.network.OnUploadProgressListener;
import com.jalvenia.work.util.network.jsondata.JsonGalleryCommandParam;
import com.jalvenia.work.util.network.jsondata.JsonSimpleResult;
import com.jalvenia.work.util.network.jsondata.JsonUploadResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryActivity extends Activity {

    public static final String TAG = GalleryActivity.class.getSimpleName();

    Button mBtnCancel;
    GridView mGridView;
    GalleryAdapter mGalleryAdapter;
    /**
     * Upload settings from the caller: file limit, start number, sort flag, per-file and overall
     * URLs, and a temporary key.
     */
    JsonGalleryCommandParam mGalleryCommandParam;
    /**
     * Index of the last file that the progress listener reported as finished; it is -1 until the
     * first one finishes. mResultCallback reads it to pick the next file.
     */
    int mProcessingPhotoIndex = -1;
    AlertDialog mProgressDialog;
    TextView mSingleFileProgressMessage;
    ProgressBar mSingleFileProgress;
    TextView mOverallProgressMessage;
    ProgressBar mOverallProgress;

    View.OnClickListener cancelBtnClickListener = v -> {
        mProgressDialog.dismiss();
    };
    /**
     * Paths of the files in the current batch, in send order. Index i here is the index passed to
     * uploadPhoto and to the listener.
     */
    ArrayList<String> mUploadFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mGridView = findViewById(R.id.gridView);

        GalleryItemInfo folderInfo = null;
        // If either extra is missing, the screen closes at once without setting a result, so the
        // caller gets RESULT_CANCELED.
        if (getIntent().hasExtra(Const.PARAM_GALLERY_FOLDER_INFO)) {
            folderInfo = getIntent().getParcelableExtra(Const.PARAM_GALLERY_FOLDER_INFO);
        } else {
            finish();
            return;
        }

        if (getIntent().hasExtra(Const.PARAM_PHOTO_UPLOAD)) {
            mGalleryCommandParam = getIntent().getParcelableExtra(Const.PARAM_PHOTO_UPLOAD);
        } else {
            finish();
            return;
        }

        mGalleryAdapter = new GalleryAdapter();
        Log.e(TAG, "setItems전");
        // From API 30 (Android 11) images are listed by bucket id; on earlier versions they are
        // listed by folder path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String bucketId = folderInfo.getFolderBucketId();
            mGalleryAdapter.setItems(ImageFileManager.getInstance().getImageListR(bucketId));
        } else {
            String folderPath = folderInfo.getFolderPath();
            mGalleryAdapter.setItems(ImageFileManager.getInstance().getImageListQ(folderPath));
        }
        Log.e(TAG, "setItems끝");
        // Column count and spacing come from the adapter, which derived them from the screen
        // width, so the grid layout and the cell sizes agree.
        mGridView.setNumColumns(mGalleryAdapter.getColumnCount());
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mGridView.setVerticalSpacing(mGalleryAdapter.getSpace());
        mGridView.setHorizontalSpacing(mGalleryAdapter.getSpace());
        mGridView.setPadding(mGalleryAdapter.getSpace(), mGalleryAdapter.getSpace(), mGalleryAdapter.getSpace(), mGalleryAdapter.getSpace());
        mGridView.setAdapter(mGalleryAdapter);
        // CHOICE_MODE_MULTIPLE makes the grid keep the checked positions that startUpload reads.
        mGridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        Button uploadBtn = findViewById(R.id.uploadBtn);
        uploadBtn.setOnClickListener(this::onUploadBtnClick);
    }

    private void onUploadBtnClick(View view) {
        startUpload();
    }

    void startUpload() {
        // The array can also hold positions that were checked and then unchecked, stored with a
        // false value. That is why each entry's value is tested, not just its key.
        SparseBooleanArray checkedItemPositions = mGridView.getCheckedItemPositions();

        ArrayList<Integer> checkedItems = new ArrayList<>();
        int checkedCount = 0;
        for (int i = 0; i < checkedItemPositions.size(); i++) {
            int key = checkedItemPositions.keyAt(i);
            if (checkedItemPositions.get(key)) {
                checkedItems.add(key);
                Log.e(TAG, "item " + key + " is checked");
                Log.e(TAG, "item " + key + " 'filename = " + mGalleryAdapter.getItem(key).getDisplayName());
                Log.e(TAG, "item " + key + " ' ts = " + mGalleryAdapter.getItem(key).getTimeStamp());

                checkedCount++;
            }
        }

        // The limit is checked before any dialog or request, so selecting too many leaves the
        // selection in place and sends nothing. The OK button only closes the warning.
        if (checkedCount > mGalleryCommandParam.maxfilecount) {
            new AlertDialog.Builder(this)
                    .setTitle("사진수 오류")
                    .setMessage("최대 " + mGalleryCommandParam.maxfilecount + "장의 사진만 선택할 수 있습니다.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
            return;
        }

        // order the selection by timestamp, newest first
        if (mGalleryCommandParam.sortBySelection) {
            // Pairwise swap sort by descending timestamp. Example with timestamps 5, 9, 7: at i=0,
            // 5 is swapped with 9, giving 9, 5, 7; at i=1, 5 is swapped with 7, giving 9, 7, 5.
            for (int i = 0; i < checkedItems.size(); i++) {
                for (int j = i + 1; j < checkedItems.size(); j++) {
                    if (mGalleryAdapter.getItem(checkedItems.get(i)).getTimeStamp() < mGalleryAdapter.getItem(checkedItems.get(j)).getTimeStamp()) {
                        Integer temp = checkedItems.get(i);
                        checkedItems.set(i, checkedItems.get(j));
                        checkedItems.set(j, temp);
                    }
                }
            }
        }



        // The progress views are looked up fresh for each upload, and the listener writes to
        // whichever set was inflated last.
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_upload_progress, null, false);
        mSingleFileProgressMessage = layout.findViewById(R.id.singleFileMessage);
        mSingleFileProgress = layout.findViewById(R.id.singleFileProgress);
        mOverallProgressMessage = layout.findViewById(R.id.overallProgressMessage);
        mOverallProgress = layout.findViewById(R.id.overallProgress);
        mBtnCancel = layout.findViewById(R.id.cancel);
        mBtnCancel.setOnClickListener(cancelBtnClickListener);

        // Not cancelable, so only the cancel button or a failed upload closes it, and that button
        // only dismisses the dialog.
        mProgressDialog = new AlertDialog.Builder(this)
                .setView(layout)
                .setCancelable(false)
                .create();
        mProgressDialog.show();

        // An upload tried again after a cancel or a failure sends only the new selection.
        mUploadFiles.clear();
        // Inserting at index 0 reverses checkedItems, so after the newest-first sort the oldest
        // photo is sent first. Timestamps ordered 9, 7, 5 give files sent in the order 5, 7, 9.
        // Without sorting, the highest checked position goes first, because SparseBooleanArray
        // keys are ascending.
        for (int i = 0; i < checkedItems.size(); i++) {
            mUploadFiles.add(0, mGalleryAdapter.getItem(checkedItems.get(i)).getRepresentativeImagePath());
        }

        // An empty selection returns here, before any request is sent.
        if (mUploadFiles.size() == 0) {
            return;
        }

        // The first file uses index 0 and the caller's filenumberfrom. Each later file gets
        // filenumberfrom plus its index, in mResultCallback.
        uploadPhoto(0, mGalleryCommandParam.filenumberfrom, mUploadFiles.get(0));
        // Choices are cleared once the first request is on its way, so the grid shows no ticks
        // during and after the upload.
        mGridView.clearChoices();
        mGalleryAdapter.notifyDataSetChanged();
    }

    OnUploadProgressListener mUploadProgressListener = new OnUploadProgressListener() {
        // Text changes are posted with runOnUiThread, so they are applied on the UI thread
        // whichever thread calls the listener.
        private void setMessage(TextView textView, String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setText(message);
                }
            });
        }

        @Override
        public void onProgress(int index, int singleFileProgress, String filename) {
            mSingleFileProgress.setMax(100);
            mSingleFileProgress.setProgress(singleFileProgress);
            setMessage(mSingleFileProgressMessage, filename);

            mOverallProgress.setMax(mUploadFiles.size());
            mOverallProgress.setProgress(index);
            setMessage(mOverallProgressMessage, "전체 (" + (index + 1) + "/" + mUploadFiles.size() + ")");
        }

        @Override
        public void onFinished(int index) {
            Log.e(TAG, "on finished : index = " + index);
            mOverallProgress.setMax(mUploadFiles.size());
            mOverallProgress.setProgress(index + 1);
            setMessage(mOverallProgressMessage, "전체 (" + (index + 1) + "/" + mUploadFiles.size() + ")");

            mProcessingPhotoIndex = index;
        }
    };

    /**
     * Both branches send the same arguments, and the R variant is used from API 30 on. The school
     * id and tag come from the last login history record, fetched again for each call.
     */
    void uploadPhoto(int index, int startFileNum, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            NetworkManager.getInstance().uploadPhotoR(index,
                    filePath,
                    mGalleryCommandParam.urlforonefile,
                    LoginHistoryManager.getLastLoginHistory().getSchoolId(),
                    LoginHistoryManager.getLastLoginHistory().getTag(),
                    mGalleryCommandParam.tempkey,
                    startFileNum,
                    mUploadProgressListener,
                    mResultCallback
            );
        } else {
            NetworkManager.getInstance().uploadPhoto(index,
                    filePath,
                    mGalleryCommandParam.urlforonefile,
                    LoginHistoryManager.getLastLoginHistory().getSchoolId(),
                    LoginHistoryManager.getLastLoginHistory().getTag(),
                    mGalleryCommandParam.tempkey,
                    startFileNum,
                    mUploadProgressListener,
                    mResultCallback
            );
        }
    }

    Callback<JsonUploadResult> mResultCallback = new Callback<JsonUploadResult>() {
        @Override
        public void onResponse(Call<JsonUploadResult> call, Response<JsonUploadResult> response) {
            // A failed response stops the chain, no further file is sent, and the user is told.
            if (!response.isSuccessful()) {
                uploadFailed();
                return;
            }

            // Chaining relies on onFinished having stored the index before this response arrives;
            // while the index is still -1, a successful response starts nothing. Example with
            // three files and filenumberfrom 10: the files go out as numbers 10, 11 and 12. After
            // index 2, the size 3 is not greater than 3, so the overall finish is sent.
            if (mProcessingPhotoIndex >= 0) {
                if (mUploadFiles.size() > mProcessingPhotoIndex + 1) {
                    int index = mProcessingPhotoIndex + 1;
                    uploadPhoto(index,
                            mGalleryCommandParam.filenumberfrom + index,
                            mUploadFiles.get(mProcessingPhotoIndex + 1));
                } else {
                    finishOverallPhotoUpload();
                }
            }
        }

        @Override
        public void onFailure(Call<JsonUploadResult> call, Throwable t) {
            uploadFailed();
        }
    };

    /**
     * Tells the server the batch is complete, sending the total number of files with the same
     * temporary key that was used for each file.
     */
    void finishOverallPhotoUpload() {
        NetworkManager.getInstance().finishOverallPhotoUpload(mGalleryCommandParam.urlforoverall,
                LoginHistoryManager.getLastLoginHistory().getSchoolId(),
                LoginHistoryManager.getLastLoginHistory().getTag(),
                mGalleryCommandParam.tempkey,
                mUploadFiles.size(),
                mFinishResultCallback
        );
    }

    Callback<JsonSimpleResult> mFinishResultCallback = new Callback<JsonSimpleResult>() {
        @Override
        public void onResponse(Call<JsonSimpleResult> call, Response<JsonSimpleResult> response) {
            if (!response.isSuccessful()) {
                uploadFailed();
                return;
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            mProgressDialog = null;

            // The parameters are returned unchanged as the RESULT_OK data, which
            // GalleryFolderActivity passes on to its own caller.
            Intent intent = new Intent();
            intent.putExtra(Const.PARAM_PHOTO_UPLOAD, mGalleryCommandParam);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFailure(Call<JsonSimpleResult> call, Throwable t) {
            uploadFailed();
        }
    };

    // A failed upload closes the progress dialog and tells the user, who may select and upload again.
    void uploadFailed() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Toast.makeText(getApplicationContext(), "사진을 올리지 못했습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
    }


}

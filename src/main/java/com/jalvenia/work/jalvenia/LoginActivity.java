/*
 * Presents a login screen with two modes, a name/birth/password form and an ID/password form, both
 * tied to a school ID, and fills them from saved login history picked through a spinner. On a
 * login click the visible form is validated, its values are sent through NetworkManager with a
 * Retrofit callback, and a successful reply stores the login tag and code, refreshes or removes a
 * brand logo file on disk, registers for push, saves the history entry and opens MainActivity with
 * a URL built from the school ID and login code. The mode string mLoginType is shared by the
 * toggle, the history loader and the login listener.
 */
package com.jalvenia.work.jalvenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvenia.work.R;
import com.jalvenia.work.util.LoadingDialog;
import com.jalvenia.work.util.LoginHistory;
import com.jalvenia.work.util.LoginHistoryManager;
import com.jalvenia.work.util.MyInfo;
import com.jalvenia.work.util.PushManager;
import com.jalvenia.work.util.network.NetworkManager;
import com.jalvenia.work.util.network.jsondata.JsonLoginResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity {

    private final String mTag = LoginActivity.class.getSimpleName();

    /**
     * Joined to the app files directory by getBrandLogoPath, so loadLogo, the success callback and
     * the downloader all use the same path.
     */
    private final String BRAND_LOGO_FILE = "brand_logo.png";
    private final String AD_FILE = "ad.png";

    private RelativeLayout mLayoutName;
    private RelativeLayout mLayoutId;

    private ImageView mImageLogo = null;

    private EditText mEditSchoolId = null;
    private Button mButtonLogin = null;

    private EditText mEditNameName = null;
    private EditText mEditNameBirth = null;
    private EditText mEditNamePw = null;

    private EditText mEditIdId = null;
    private EditText mEditIdPw = null;

    /**
     * Login mode: "0" is the name form and "1" the ID form; toggleLoginType keeps it in step with
     * the visible layout, and the login listener validates against it.
     */
    private String mLoginType = "0";
    private TextView mTextLoginTypeName = null;
    private TextView mTextLoginTypeId = null;

    /**
     * Holds one row per saved login plus a trailing delete row; rows are matched to
     * LoginHistoryManager's list by position.
     */
    private Spinner mSpinnerLoginHistory;

    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initLayout must run before setupDebugMode, because setupDebugMode replaces the logo
        // listener that initLayout installs; in debuggable builds a logo tap then calls
        // fillDummyData instead of hiding the keypad.
        super.onCreate(savedInstanceState);

        initLayout();
        setupDebugMode();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent; the layout is then rebuilt so
        // the forms are refilled from the last saved login.
        setIntent(intent);

        initLayout();
        setupDebugMode();
    }

    public void onResume() {
        super.onResume();

        // The logo is reread on every resume, so any change to the logo file on disk since the
        // last pass is shown.
        loadLogo();
    }

    public void onBackPressed() {
        finish();
    }

    private String getBrandLogoPath() {
        return getFilesDir() + "/kkmompage/" + BRAND_LOGO_FILE;
    }

    private void setupDebugMode() {
        if (isDebugging()) {
            mImageLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillDummyData();
                }
            });
        }
    }

    private void initLayout() {
        // Inflating the layout again discards all earlier views, so every view field and listener
        // below is reassigned on each call.
        setContentView(R.layout.activity_login);

        mLoadingDialog = new LoadingDialog(this);

        mImageLogo = findViewById(R.id.activity_login_image_logo);
        mImageLogo.setOnClickListener(new OnClickLogo());
        loadLogo();

        mLayoutName = findViewById(R.id.activity_login_layout_name);
        mLayoutId = findViewById(R.id.activity_login_layout_id);

        mTextLoginTypeName = findViewById(R.id.activity_login_text_login_type_name);
        mTextLoginTypeId = findViewById(R.id.activity_login_text_login_type_id);

        LoginHistory loginHistory = LoginHistoryManager.getLastLoginHistory();

        // getLoginType is called on the result directly, so this path relies on
        // getLastLoginHistory returning an object with a type set; "1" shows the ID layout and any
        // other value the name layout.
        if (loginHistory.getLoginType().equalsIgnoreCase("1")) {
            mLayoutName.setVisibility(View.INVISIBLE);
            mLayoutId.setVisibility(View.VISIBLE);
        } else {
            mLayoutName.setVisibility(View.VISIBLE);
            mLayoutId.setVisibility(View.INVISIBLE);
        }

        mButtonLogin = findViewById(R.id.activity_login_button_login);
        OnClickLogin onClickLogin = new OnClickLogin();
        // The application context is kept for building the Intent to MainActivity in the success
        // callback.
        onClickLogin.setActivity(getApplicationContext());
        mButtonLogin.setOnClickListener(onClickLogin);

        mEditSchoolId = findViewById(R.id.activity_login_text_school_id);

        mEditNameName = findViewById(R.id.activity_login_text_name_name);
        mEditNameBirth = findViewById(R.id.activity_login_text_name_birth);
        mEditNamePw = findViewById(R.id.activity_login_text_name_pw);

        mEditIdId = findViewById(R.id.activity_login_text_id_id);
        mEditIdPw = findViewById(R.id.activity_login_text_id_pw);

        mSpinnerLoginHistory = findViewById(R.id.activity_login_spinner_login_history);
        mSpinnerLoginHistory.setPrompt("로그인 정보");

        View viewLoginType = findViewById(R.id.activity_login_layout_login_type);
        viewLoginType.setOnClickListener(new OnClickLoginType());

        // The spinner is filled before the fields are loaded; loadLoginInfo then also sets
        // mLoginType and the tab colours through toggleLoginType.
        loadLoginHistory();

        loadLoginInfo(loginHistory);

    }

    private void loadLoginHistory() {
        // Labels are built in the order of getLoginHistoryList, so spinner position N is history
        // entry N and position size() is the delete row; with two entries, positions 0 and 1 are
        // logins and 2 is delete.
        ArrayList<LoginHistory> loginHistoryList = LoginHistoryManager.getLoginHistoryList();

        ArrayList<String> listLoginHistory = new ArrayList<String>();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listLoginHistory);

        for (LoginHistory loginHistory : loginHistoryList) {
            // Name-mode entries show the child name and other entries the ID, each followed by the
            // school ID in parentheses, as in "name (school)".
            if (loginHistory.getLoginType().equalsIgnoreCase("0")) {
                adapter.add(String.format("%s (%s)", loginHistory.getNameKidName(), loginHistory.getSchoolId()));
            } else {
                adapter.add(String.format("%s (%s)", loginHistory.getIdId(), loginHistory.getSchoolId()));
            }
        }

        adapter.add("다른 로그인 정보 삭제");

        adapter.notifyDataSetChanged();

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerLoginHistory.setAdapter(adapter);

        mSpinnerLoginHistory.setOnItemSelectedListener(mOnItemSelected);
    }

    private void loadLoginInfo(LoginHistory loginHistory) {
        // A null entry is replaced by a default LoginHistory so every field is reset; its login
        // type must be non-null because toggleLoginType calls equalsIgnoreCase on it.
        if (loginHistory == null) {
            loginHistory = new LoginHistory();
        }

        mEditSchoolId.setText(loginHistory.getSchoolId());

        mEditNameName.setText(loginHistory.getNameKidName());
        mEditNameBirth.setText(loginHistory.getNameKidBirth());
        mEditNamePw.setText(loginHistory.getNameKidPw());

        mEditIdId.setText(loginHistory.getIdId());
        mEditIdPw.setText(loginHistory.getIdPw());

        toggleLoginType(loginHistory.getLoginType());
    }

    /**
     * When the logo file is missing the stored brand name is set to "none", so the next login with
     * any brand other than "default" sees a changed name and downloads the logo again; stored
     * "none" and reply "abc" gives a download.
     */
    private void loadLogo() {

        //logo
        File file = new File(getBrandLogoPath());

        if (file.exists()) {
            try {
                // decodeFile returns null for a file it cannot decode, which clears the image
                // rather than throwing.
                Bitmap tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                mImageLogo.setImageBitmap(tempBitmap);
            } catch (Exception e) {
                Log.e(mTag, e.toString());
            }
        } else {
            MyInfo.setBrandName(getApplicationContext(), "none");
        }
    }

    private AdapterView.OnItemSelectedListener mOnItemSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The history list is reread on each selection, so positions match only while the
            // adapter was built from the same list.
            ArrayList<LoginHistory> loginHistoryList = LoginHistoryManager.getLoginHistoryList();

            // With no saved logins the only row is the delete row at position 0, and selecting it
            // just clears the fields without asking.
            if (loginHistoryList.size() == 0) {
                loadLoginInfo(null);
            } else if (loginHistoryList.size() == position) {
                // the last item is the "delete login info" entry
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setTitle("알림");
                builder.setMessage("로그인 정보를 모두 삭제 하시겠습니까?");
                builder.setPositiveButton("예", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Unregisters the push token with an empty tag before the stored history
                        // string is emptied; the fields are then reset and the spinner rebuilt
                        // with only the delete row.
                        PushManager.unregisterDevice("", MyInfo.getToken());

                        MyInfo.setLoginHistory("");

                        loadLoginInfo(null);
                        loadLoginHistory();
                    }
                });
                builder.setNegativeButton("아니오", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Cancelling moves the selection back to the first saved login, which
                        // reloads it into the fields through this listener.
                        mSpinnerLoginHistory.setSelection(0);
                    }
                });

                builder.show();
            } else {
                LoginHistory loginHistory = loginHistoryList.get(position);

                loadLoginInfo(loginHistory);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public void toggleLoginType(String loginType) {
        // Any value other than "0" is treated as ID mode and stored as "1". The selected tab gets
        // white text on a grey fill and the other a bordered background; INVISIBLE keeps the
        // hidden form's space in the layout, and focus moves to the first field of the shown form.
        if (loginType.equalsIgnoreCase("0")) {
            mLoginType = "0";

            mTextLoginTypeId.setTextColor(Color.parseColor("#6F6F6F"));
            mTextLoginTypeId.setBackgroundResource(R.drawable.edit_border);

            mTextLoginTypeName.setTextColor(Color.parseColor("#FFFFFF"));
            mTextLoginTypeName.setBackgroundColor(Color.parseColor("#6F6F6F"));

            mLayoutName.setVisibility(View.VISIBLE);
            mLayoutId.setVisibility(View.INVISIBLE);

            mEditNameName.requestFocus();
        } else {
            mLoginType = "1";

            mTextLoginTypeId.setTextColor(Color.parseColor("#FFFFFF"));
            mTextLoginTypeId.setBackgroundColor(Color.parseColor("#6F6F6F"));

            mTextLoginTypeName.setTextColor(Color.parseColor("#6F6F6F"));
            mTextLoginTypeName.setBackgroundResource(R.drawable.edit_border);

            mLayoutName.setVisibility(View.INVISIBLE);
            mLayoutId.setVisibility(View.VISIBLE);

            mEditIdId.requestFocus();
        }
    }

    private class OnClickLoginType implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String loginType = "";

            // Flips the mode: "1" goes to "0", anything else goes to "1".
            if (mLoginType.equalsIgnoreCase("1")) {
                loginType = "0";
            } else {
                loginType = "1";
            }

            toggleLoginType(loginType);
        }
    }

    private class OnClickLogo implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideKeypad();
        }
    }

    private class OnClickLogin implements View.OnClickListener {
        /**
         * Values sent with the last request stay on the listener so the callback can save exactly
         * those to history when the reply arrives.
         */
        private Context mContext;

        String schoolid = "";
        Boolean isTeacher = false;
        String token = "";

        String id = "";
        String passwordOfId = "";

        String kidName = "";
        String kidBirth = "";
        String passwordOfKid = "";

        public OnClickLogin setActivity(Context context) {
            mContext = context;

            return (this);
        }

        @Override
        public void onClick(View view) {

            //---------------------------------- Validate Input ---------------------------------//
            if (mLoginType.equalsIgnoreCase("1")) {
                // Each check trims only to test for blank input; a blank school ID, ID or password
                // stops with a toast before any request is made.
                if (mEditSchoolId.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "학교 아이디를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEditIdId.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "아이디를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEditIdPw.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stored values drop every space character, not only the ends, so " sc 01 "
                // becomes "sc01".
                schoolid = mEditSchoolId.getText().toString().replaceAll(" ", "");
                isTeacher = true;
                id = mEditIdId.getText().toString().replaceAll(" ", "");
                passwordOfId = mEditIdPw.getText().toString().replaceAll(" ", "");

                token = MyInfo.getToken();
            } else {
                if (mEditSchoolId.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "학교 아이디를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEditNameName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "이름을 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEditNameBirth.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "생년월일를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mEditNamePw.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    schoolid = mEditSchoolId.getText().toString().replaceAll(" ", "");
                    isTeacher = false;
                    // The name is only trimmed, so inner spaces survive: " a b " becomes "a b".
                    kidName = mEditNameName.getText().toString().trim();
                    kidBirth = mEditNameBirth.getText().toString().replaceAll(" ", "");
                    passwordOfKid = mEditNamePw.getText().toString().replaceAll(" ", "");

                    token = MyInfo.getToken();
                } catch (Exception e) {
                    mLoadingDialog.stop();
                    Toast.makeText(getApplicationContext(), "잘못된 값이 입력되었습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();

                    return;
                }
            }
            //---------------------------------- Validate Input ---------------------------------//

            mLoadingDialog.start();

            // isTeacher selects which password is sent; the dialog started just before is stopped
            // first in both callback methods, so every reply or failure ends it.
            NetworkManager.getInstance().login(schoolid, isTeacher, kidName, kidBirth, id, (isTeacher ? passwordOfId : passwordOfKid), token, loginCallback);
        }

        private final Callback<JsonLoginResult> loginCallback = new Callback<JsonLoginResult>() {
            @Override
            public void onResponse(Call<JsonLoginResult> call, Response<JsonLoginResult> response) {
                mLoadingDialog.stop();

                // A non-2xx HTTP status ends here; a body result other than "1" counts as a
                // refused login and shows the server's message.
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "서버 오류로 로그인하지 못했습니다. 잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.body().result.equalsIgnoreCase("1")) {
                    MyInfo.setLoginTag(response.body().tag);
                    MyInfo.setLoginCode(response.body().logincode);

                    String oldBrandName = MyInfo.getBrandName(getApplicationContext());

                    // Brand "default" removes the logo file; other brands download the logo only
                    // when the name differs from the stored one, and the download blocks this
                    // callback until it ends, so the file is in place before MainActivity starts.
                    if (response.body().brandname.equalsIgnoreCase("default")) {
                        File file = new File(getBrandLogoPath());
                        file.delete();
                    } else {
                        if (oldBrandName.equalsIgnoreCase(response.body().brandname) == false) {
                            saveImageFromUrl(response.body().brandlogourl, getBrandLogoPath());
                        }
                    }
                    // Saved after the comparison above, so the next login compares against this
                    // brand.
                    MyInfo.setBrandName(getApplicationContext(), response.body().brandname);

                    String tag = response.body().tag;

                    // 푸시 알림을 위한 device token을 서버에 등록
                    PushManager.registerDevice(tag, MyInfo.getToken());

                    // Saves the values captured at click time under the returned tag, with the
                    // current mode.
                    LoginHistoryManager.loginSave(tag, mLoginType, schoolid, kidName, kidBirth, passwordOfKid, id, passwordOfId);

                    mLoadingDialog.stop();

                    String logincode = response.body().logincode;

                    Intent intent = new Intent(mContext, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on the back stack
                    // and drops activities above it; finish then removes the login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The school ID becomes part of the host name and the login code is passed as
                    // the access token.
                    intent.putExtra("url", String.format("https://%s.school-portal.example/?accesstoken=%s", schoolid, logincode));
                    startActivity(intent);
                    finish();


                } else {
                    String errorMessage = response.body().errormessage_utf8;

                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonLoginResult> call, Throwable t) {
                // Called for transport errors such as no connection, not for HTTP error statuses.
                mLoadingDialog.stop();

                Toast.makeText(getApplicationContext(), "인터넷 연결을 확인해 주세요.", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void onLoginType() {
    }

    private void hideKeypad() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any field's window token works because all fields share this window; flag 0 hides the
        // keyboard however it was shown.
        imm.hideSoftInputFromWindow(mEditSchoolId.getWindowToken(), 0);
    }

    private void saveImageFromUrl(String srcUrl, String path) {
        // The download runs on a new thread because Android rejects network I/O on the main
        // thread, and join makes the caller wait, so this returns only after the file is written
        // or the attempt has failed.
        try {
            Thread thread = new Thread(new RunImageDownload(srcUrl, path));

            thread.start();
            thread.join();
        } catch (Exception e) {
            Log.e(mTag, e.toString());
        }
    }

    private boolean isDebugging() {
        // FLAG_DEBUGGABLE is set in the manifest-derived flags of debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        } else {
            return false;
        }
    }

    private void fillDummyData() {
    }

    private class RunImageDownload implements Runnable {
        private String mUrl;
        private String mFilePath;

        public RunImageDownload(String url, String path) {
            mUrl = url;
            mFilePath = path;
        }

        @Override
        public void run() {
            // The URL is opened before the file is touched, so a failed connection leaves any
            // existing logo file as it was; parent folders are created as needed.
            try (InputStream input = new URL(mUrl).openStream()) {
                new File(mFilePath).getParentFile().mkdirs();

                try (OutputStream output = new FileOutputStream(mFilePath)) {
                    // Copies in 32 KiB chunks; read returns -1 at end of stream, and each write
                    // uses the actual count, which can be smaller than the buffer.
                    byte data[] = new byte[32 * 1024];

                    for (; ; ) {
                        int count = input.read(data, 0, data.length);

                        if (count < 0) {
                            break;
                        }

                        output.write(data, 0, count);
                    }
                }
            } catch (Exception e) {
                // Errors are logged and not rethrown; the caller continues either way.
                Log.e(mTag, e.toString());
            }
        }
    }
}

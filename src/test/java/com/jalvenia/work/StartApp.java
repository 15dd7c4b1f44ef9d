package com.jalvenia.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalvenia.work.util.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (Surefire runs it only when named: mvn -B test -Dtest=StartApp). Starts
 * the app as its host does: the launcher from the manifest's MAIN/LAUNCHER filter, then a push
 * token handed over as the push service would. Prints each screen that shows and saves it as a
 * PNG under target/. Starts the server stand-in of stubs/, so that a login typed in reaches it:
 * -Dschool=… with -Did=… -Dpassword=… (ID type) or -Dkid=… -Dbirthday=… -Dpassword=… (kid type).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = show(launch);

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("start-" + System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        Activity login = show(shadowOf(activity).getNextStartedActivity());

        String school = System.getProperty("school");
        if (school == null) {
            return;
        }
        Stub.start();
        if (System.getProperty("id") != null) {
            login.findViewById(R.id.activity_login_layout_login_type).performClick();
            type(login, R.id.activity_login_text_id_id, System.getProperty("id"));
            type(login, R.id.activity_login_text_id_pw, System.getProperty("password"));
        } else {
            type(login, R.id.activity_login_text_name_name, System.getProperty("kid"));
            type(login, R.id.activity_login_text_name_birth, System.getProperty("birthday"));
            type(login, R.id.activity_login_text_name_pw, System.getProperty("password"));
        }
        type(login, R.id.activity_login_text_school_id, school);
        login.findViewById(R.id.activity_login_button_login).performClick();
        Stub.waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Intent main = shadowOf(login).getNextStartedActivity();
        System.out.println("url: " + main.getStringExtra("url"));
        show(main);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("showing: " + type.getName() + " (" + png + ")");
        return activity;
    }
}

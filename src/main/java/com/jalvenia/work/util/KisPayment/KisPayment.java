package com.jalvenia.work.util.KisPayment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.jalvenia.work.util.network.NetworkManager;
import com.jalvenia.work.util.network.jsondata.JsonBillPayment;
import com.jalvenia.work.util.network.jsondata.JsonBillPaymentResult;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Callback;

public class KisPayment {

    public final static String partnerId = "PARTNER_ID";

    //결제 API 요청 URL
    public final static String PAYMENT_API_URL = "https://s.app-service.example/api/app/api_van_payment.php";
    //-V  6자리
    public static final String vanId = "000002";

    public static final String partnerCd = "PARTNER_CODE";

    public static final String merchantCd = "MERCHANT_CODE";

    //-I 2자리 고정 - 01
    public static final String idCd = "01";

    public static final String payOrder = "A";

    private Context context;
    /**
     * Hidden so that every instance has a Context, which the install check, the dialog and the
     * Activity cast in callNiceAppCardApp all use.
     */
    private KisPayment() {}
    public KisPayment(Context context) {
        this.context = context;
    }

    /**
     *
     * @return isInstalled T: 설치되있음, F:설치되있지 않음
     */
    private boolean isInstallStatus() {

        boolean isInstalled = false;
        PackageManager mPackageManager = context.getPackageManager();

        try {
            // Only whether the lookup succeeds matters; NameNotFoundException means the package is
            // absent.
            mPackageManager.getApplicationInfo("com.nice.appcard", PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;

    }

    private void installApp() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("알림");
        alert.setMessage("안전한 결제를 위한 앱 설치가 필요합니다.\n모바일결제 통합모듈을 설치하시겠습니까?");
        alert.setNegativeButton("취소",null);
        // Confirming opens a store search for the payment app's package. Cancel only dismisses the
        // dialog, and nothing retries the payment.
        alert.setPositiveButton("설치", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 구글마켓으로 연결 처리
                Uri uri = Uri.parse("market://search?q=pname:com.nice.appcard");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);

            }
        });
        alert.show();
    }

    public void callNiceAppCardApp(JsonBillPayment jsonParam) {

        // Integer.valueOf throws NumberFormatException for a non-numeric paymentNo or amount,
        // before the install check runs.
        int paymentNo = Integer.valueOf(jsonParam.paymentNo);
        int price = Integer.valueOf(jsonParam.amount);
        String partnerRgb = jsonParam.keyColor;
        String validationCode = jsonParam.validationCode;

        //앱이 설치되어 있지 않은 경우
        if(!isInstallStatus()) {
            // Only the install prompt is shown here and no payment starts, so the caller must call
            // again after installation.
            installApp();
        }else{
            // 설치되어 있을 경우 결제 요청 시작

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            String data = "";

            String h_partnerId="";
            String h_merchantCd="";
            String h_vanId= "";

            // One timestamp is shared by all three time-seeded values so they match. hhmmss is a
            // 12-hour clock, so 14:05:09 gives "020509".
            String systemDate= getSystemDate();

            String seed_partnerId=partnerId+systemDate;
            // This seed has no timestamp, so its hash, sent as h, is the same on every request.
            String seed_partnerCd=partnerCd+ partnerId;
            String seed_merchantCd=merchantCd+systemDate;
            String seed_vanId=vanId+systemDate;

            String sk = "YOUR_16_BYTE_KEY";

            try {
                h_partnerId = getH(seed_partnerId, sk);
                h_merchantCd = getH(seed_merchantCd, sk);
                h_vanId = getH(seed_vanId, sk);
            } catch (Exception e) {
                // If encryption fails, the h_ fields stay empty and the URI is still sent with
                // those values empty.
                e.printStackTrace();
            }

            String h_PartnerCd = getParamHash256(seed_partnerCd);


            // Shadows the idCd constant. Packs the order data as key__value pairs joined by ___:
            // price 5000, paymentNo 12 and code ab give
            // amount__5000___paymentNo__12___validationCode__ab. callApi splits this same format
            // back out of the ID_CD extra.
            String idCd = "amount__"+price+"___paymentNo__"+paymentNo+"___validationCode__"+validationCode;

            String param = "partner_cd=" + partnerCd + "&partner_id="+ h_partnerId + "&van_id="+h_vanId
                    + "&merchant_cd="+h_merchantCd +"&callback=startActivityForResult"+ "&pay_order=" +payOrder
                    + "&payPrice="+price
                    +"&partner_rgb="+partnerRgb+"&id_cd="+idCd+"&h="+h_PartnerCd;


            data= "niceappcard://payment?" +param;


            Log.d("kis", "payment uri built");
            intent.setData(Uri.parse(data));
            ((Activity) this.context).startActivityForResult(intent, 5);


        }
    }

    /**
     * Builds a new CipherUtils for each value. The Base64 ciphertext is URL-encoded because Base64
     * can contain +, / and =, which would break the query string.
     */
    private static String getH(String seedname, String password) throws Exception {
        CipherUtils cipher = new CipherUtils(password);
        String b64_ciphertext2 = cipher.encrypt(seedname);
        String encode_b64_ciphertext = URLEncoder.encode(b64_ciphertext2,"UTF-8");

        return encode_b64_ciphertext;
    }

    public static String getSystemDate() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // Uses the default time zone. hh is the 1-12 hour, so the same clock reading in the
        // morning and the afternoon gives the same string.
        SimpleDateFormat sdfNow = new SimpleDateFormat("hhmmss");
        String formatDate = sdfNow.format(date);

        return formatDate;

    }

    /**
     * sha 256 해시
     */
    public static String getParamHash256(String str) {

        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset.
            digest.update(str.getBytes());
            byte[] byteData = digest.digest();

            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to
                // keep two zero-padded digits: byte 0x0a gives 266, then "10a", then "0a". A full
                // digest gives 64 characters.
                sb.append(Integer.toString((byteData[i]&0xff) + 0x100, 16).substring(1));
            }
        } catch(Exception e) {
            // If the digest fails, the result is the empty string.
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static void callApi(int requestCode, Intent data, retrofit2.Callback<JsonBillPaymentResult> callback) {
        data.getStringExtra("resultType");
        String OTC = data.getStringExtra("OTC");
        String referenceCd = data.getStringExtra("resultMsg");
        String id_cd = data.getStringExtra("ID_CD");
        // A missing ID_CD extra makes this split throw NullPointerException.
        String aIds[] = id_cd.split("___");

        int paymentNo = 0;
        int amount = 0;
        String validationCode = "";

        for(String id : aIds) {
            // The -1 limit keeps a trailing empty value, so validationCode__ yields an empty code.
            // Keys that never appear leave paymentNo and amount at 0 and validationCode empty.
            String[] aId = id.split("__", -1);
            if(aId[0].equals("paymentNo")) {
                paymentNo = Integer.valueOf(aId[1]);
            } else if (aId[0].equals("amount")) {
                amount = Integer.valueOf(aId[1]);
            } else if (aId[0].equals("validationCode")) {
                validationCode = aId[1];
            }
        }

        // The app's resultMsg is forwarded as the reference code, and requestCode is passed on as
        // given.
        NetworkManager.getInstance().vanPayment(paymentNo, amount, OTC, requestCode, referenceCd, validationCode, callback);
    }
}

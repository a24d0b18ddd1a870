/*
 * Renders a user id as a 512 by 512 QR code bitmap on AsyncTask's thread pool. Back on the main
 * thread, it puts the bitmap into an ImageView, notifies a listener, or both, and cancels the
 * status bar spinner notification. Both generate overloads store their arguments in instance
 * fields that the background task reads when it runs. A second call therefore overwrites the id
 * and target used by a task that has not run yet, and a listener set earlier stays set.
 */
package net.caldetra.mea.util.profile;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;

public class QRCodeGenerator {

    private ImageView mImage;
    private String mMemberId;
    private QrCodeGeneratorListener qrCodeGeneratorListener;

    public void generate(QrCodeGeneratorListener qrCodeGeneratorListener, String userId){
        this.qrCodeGeneratorListener = qrCodeGeneratorListener;
        this.mMemberId = userId;
        // An id without content starts no task, so neither the image nor the listener is touched.
        if(Utils.hasContent(mMemberId)) {
            new generateQRTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void generate(ImageView image, String userId){
        this.mImage = image;
        this.mMemberId = userId;
        if(Utils.hasContent(mMemberId)) {
            new generateQRTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private class generateQRTask extends AsyncTask<Object, Object, Bitmap> {


        @Override
        protected Bitmap doInBackground(Object... params) {
            Map<EncodeHintType, Object> hintMap = new HashMap<>();


            // The hints ask for UTF-8 text, error correction level Q and a one-module quiet zone;
            // the margin is drawn within the requested 512 pixels.
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
            hintMap.put(EncodeHintType.MARGIN, 1);

            try {
                QRCodeWriter writer = new QRCodeWriter();

                int size = 512;

                BitMatrix bitMatrix = writer.encode(mMemberId, BarcodeFormat.QR_CODE, size, size, hintMap);

                // The pixel array is row-major, so module (x=3, y=2) lands at index 2*512+3 =
                // 1027. Set modules become black and all others white.
                int[] pixels = new int[size * size];

                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        if (bitMatrix.get(x, y) ) {
                            pixels[y * size + x] = 0x000000;
                        } else {
                            pixels[y * size + x] = 0xffffffff;
                        }
                    }
                }

                // RGB_565 has no alpha channel, so both colours are drawn opaque.
                return Bitmap.createBitmap(pixels, 0, size, size, size, Bitmap.Config.RGB_565);
            } catch(WriterException ex) {
                ex.printStackTrace();
                // Null reaches onPostExecute, which then leaves the image unchanged but still
                // calls the listener.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if(mImage != null && bitmap != null) {
                mImage.setImageBitmap(bitmap);
            }

            if(qrCodeGeneratorListener != null) {
                qrCodeGeneratorListener.onQrCodeGenerated();
            }

            // The spinner is cancelled on the activity that Controller tracks as current; when
            // there is none, nothing is cancelled.
            MainActivity mainActivity = (MainActivity) Controller.getInstance().getCurrentActivity();
            if (mainActivity == null) return;

            NotificationManager mNM = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancel(R.id.statusBarSpinner);
        }
    }

    public interface QrCodeGeneratorListener {
        void onQrCodeGenerated();
    }
}

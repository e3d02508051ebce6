package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The barcode scanner that MediaActivity starts. It takes a picture through the device's camera
 * app and reads the code in it with ZXing, in the formats that the type extra names (qr stands
 * for QR_CODE, ean13 for EAN_13, ean for EAN_8 and EAN_13); without one, every format is tried.
 * A code is returned as the stringValue extra; no code, or no picture, returns no result.
 */
public class BarcodeScannerActivity extends Activity {

    private static final int CAPTURE_REQUEST_CODE = 1;

    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picture = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "barcode.jpg");
        // A recreated scanner waits for the camera it opened before.
        if (savedInstanceState != null) {
            return;
        }
        // An app that declares the camera permission may start the camera app only with it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAPTURE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            finish();
        }
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider.CameraResult", picture));
            startActivityForResult(intent, CAPTURE_REQUEST_CODE);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            picture.delete();
            finish();
            return;
        }
        final String type = getIntent().getStringExtra("type");
        // A camera picture takes a while to read: off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = readCode(picture, type);
                picture.delete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            setResult(RESULT_OK, new Intent().putExtra("stringValue", text));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * @return the text of the code in the picture, or null when it holds none
     */
    private static String readCode(File picture, String type) {
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (type != null) {
            String name = type.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
            List<BarcodeFormat> formats = new ArrayList<>();
            for (BarcodeFormat format : BarcodeFormat.values()) {
                if (format.name().replace("_", "").startsWith(name)) {
                    formats.add(format);
                }
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}

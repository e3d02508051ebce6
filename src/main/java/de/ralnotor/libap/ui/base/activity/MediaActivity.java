/*
 * Runs camera, gallery and barcode requests for a screen. Every outcome is reported as a
 * MEDIA_REQUEST_COMPLETED broadcast whose type extra names the kind of request. Image requests
 * first check that camera is declared, then camera and storage permission. When permission is
 * missing, the request code is kept in pendingRequestCode and the chooser restarts from
 * onRequestPermissionsResult. The chooser offers gallery content plus a camera capture into a temp
 * file whose path is kept in pendingImagePath. onActivityResult takes pendingUrl and
 * pendingImagePath once each, then either broadcasts the result or uploads it through
 * ImageUploader first.
 */
package de.ralnotor.libap.ui.base.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.Logger;
import app.R;
import app.net.ImageUploader;

import dialog.DialogHelper;
import camera.CameraSupport;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity to perform media tasks. This includes image uploads, barcode scanner and camera requests.
 */
public abstract class MediaActivity
        extends ContainerActivity {

    /**
     * These codes tell onActivityResult which kind of request is returning.
     * PERMISSION_REQUEST_CODE is used only for the permission answer.
     */
    private static final int IMAGE_CHOOSER_REQUEST_CODE = 1;
    private static final int UPLOAD_IMAGE_REQUEST_CODE = 2;
    private static final int BARCODE_SCANNER_REQUEST_CODE = 3;
    private static final int CONTENT_CHOOSER_REQUEST_CODE = 4;
    private static final int PERMISSION_REQUEST_CODE = 77;

    /**
     * The request that is waiting for permission. 0 means none, and the field is reset as soon as
     * the permission answer arrives.
     */
    private int pendingRequestCode;
    /**
     * Path of the camera temp file for the open chooser. It is used when a successful result
     * carries no data URI.
     */
    private String pendingImagePath;
    /**
     * Set once any temp file has been created, so onDestroy clears the pictures folder only in
     * that case.
     */
    private boolean hasTempImage;

    /**
     * Upload or form URL of the open request. onActivityResult reads it and clears it first thing.
     */
    private String pendingUrl;

    private boolean requestCameraPermissions(int requestCode) {
        String storagePermission = getStoragePermission();
        // Both permissions must be granted. If either one is missing, both are requested again.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this, storagePermission) != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                    || androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, storagePermission)) {
                Toast.makeText(this, R.string.permissionRequired, Toast.LENGTH_LONG).show();
            }

            // Wenn PermissionR nicht akzeptiert wurde speichern wir den RequestCode
            pendingRequestCode = requestCode;

            // Returning false stops the caller. Because the request code was stored above,
            // onRequestPermissionsResult can restart the chooser when the answer for
            // PERMISSION_REQUEST_CODE comes in.
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    storagePermission
            }, PERMISSION_REQUEST_CODE);
            return false;
        }
        //Wenn PermissionN akzeptiert sind können wir loslegen
        return true;
    }

    private boolean hasCameraFeature() {
        try {
            // Checks the features declared in this app's own package info, not the device
            // hardware. A toast is shown when camera is not among them or when the lookup fails.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (packageInfo.reqFeatures != null) {
                for (FeatureInfo feature : packageInfo.reqFeatures) {
                    if (feature.name.equals(PackageManager.FEATURE_CAMERA)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logThrowable(e);
        }

        Toast.makeText(this, R.string.cameraFeatureMissing, Toast.LENGTH_LONG).show();
        return false;
    }

    private void deleteTempImages() {
        // Deletes every plain .jpg file in the app's external pictures folder, not only the last
        // temp image. Nothing happens when that folder is unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (!file.isDirectory() && file.getAbsolutePath().endsWith(".jpg")) {
                    file.delete();
                }
            }
        }
    }

    private Intent createImageCaptureIntent() throws IOException {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = createImageFile();
        if (imageFile != null) {
            Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider.CameraResult", imageFile);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            throw new IOException("invalid image");
        }
        deleteTempImages();
        // Stored so onActivityResult can fall back to this file when the camera returns no data
        // URI.
        pendingImagePath = imageFile.getAbsolutePath();
        return imageCaptureIntent;
    }

    @SuppressLint("SimpleDateFormat")
    private File createImageFile()
            throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Yields names of the form JPEG_yyyyMMdd_HHmmss_, after which createTempFile adds its own
        // unique part and the .jpg suffix.
        String imageFileName = "JPEG_" + timeStamp + "_";

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        hasTempImage = true;

        return image;
    }

    private String getStoragePermission() {
        // From API 33 on, the images permission is requested in place of general external storage
        // read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * uploaded is true only when this activity posted the form itself. post_string and upload_url
     * let the receiver post it otherwise.
     */
    private void sendBarcodeResult(boolean success, boolean processClient, String uploadData, String uploadUrl) {
        Intent intent = new Intent();
        intent.putExtra("type", "scan_barcode");
        intent.putExtra("success", success);
        intent.putExtra("uploaded", processClient);
        intent.putExtra("post_string", uploadData);
        intent.putExtra("upload_url", uploadUrl);
        BroadcastAction.MEDIA_REQUEST_COMPLETED.sendIntent(this, intent);
    }

    private void sendContentResult(Uri uri) {
        boolean success = uri != null;
        Intent intent = new Intent();
        intent.putExtra("type", "select_content");
        intent.putExtra("success", success);
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        BroadcastAction.MEDIA_REQUEST_COMPLETED.sendIntent(this, intent);
    }

    private void sendFileResult(Uri uri) {
        boolean success = uri != null;
        Intent intent = new Intent();
        intent.putExtra("type", "file_chooser");
        intent.putExtra("success", success);
        if (uri != null) {
            intent.putExtra("uri", uri);
        }
        BroadcastAction.MEDIA_REQUEST_COMPLETED.sendIntent(this, intent);
    }

    private void sendImageUploadResult(boolean success) {
        Intent intent = new Intent();
        intent.putExtra("type", "image_upload");
        intent.putExtra("success", success);
        BroadcastAction.MEDIA_REQUEST_COMPLETED.sendIntent(this, intent);
    }

    /**
     * Sent for any request code this class does not handle.
     */
    private void sendCancelledResult() {
        Intent intent = new Intent();
        intent.putExtra("type", "any");
        intent.putExtra("success", false);
        BroadcastAction.MEDIA_REQUEST_COMPLETED.sendIntent(this, intent);
    }

    /**
     * Clears the URL the request was holding and reports the request as failed.
     */
    private void onPermissionDenied(int requestCode) {
        pendingUrl = null;
        Toast.makeText(this, R.string.permissionRequired, Toast.LENGTH_LONG).show();

        if (requestCode == IMAGE_CHOOSER_REQUEST_CODE) {
            sendFileResult(null);
        } else if (requestCode == CONTENT_CHOOSER_REQUEST_CODE) {
            sendContentResult(null);
        } else if (requestCode == UPLOAD_IMAGE_REQUEST_CODE) {
            sendImageUploadResult(false);
        }
    }

    /**
     * Starts an intent to choose an image from camera or gallery.
     *
     * @param requestCode the request code to return the result with
     * @return true if file chooser was opened
     */
    private boolean startImageChooser(int requestCode) {
        // Check if hardware feature is present
        if (hasCameraFeature() && requestCameraPermissions(requestCode)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            // Apart from standard selection, additionally display camera app
            try {
                // The camera capture intent is offered as an extra option next to the content
                // picker. If the temp file cannot be made, the whole chooser is dropped and false
                // is returned.
                Intent chooser = Intent.createChooser(intent, "Bild wählen");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createImageCaptureIntent()});
                startActivityForResult(chooser, requestCode);
                return true;
            } catch (IOException | ActivityNotFoundException e) {
                Toast.makeText(this, R.string.featureNotAvailable, Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Starts the barcode scanner to read a barcode and optionally upload a form.
     *
     * @param formUrl the url to post the result to, whose query parameters may set the barcode type, or null
     */
    protected void scanBarcode(String formUrl) {
        // The declared-feature check runs first. After that the device must actually report a
        // camera, and CameraSupport must report it available.
        if (!hasCameraFeature()) {
            return;
        }

        // Check if hardware feature is present
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && CameraSupport.isAvailable()) {

            String barcodeTypeFilter = null;
            if (formUrl != null) {
                Uri url = Uri.parse(formUrl);
                // Only the type query parameter is forwarded to the scanner. For example, a form
                // URL ending in ?type=qr yields the type extra qr.
                barcodeTypeFilter = url.getQueryParameter("type");
            }
            Class<?> barcodeScannerClass = BaseApplication.getApp(this).getConfig().getBarcodeScannerActivityClass();
            Intent intent = new Intent();
            intent.setClass(this, barcodeScannerClass);
            if (barcodeTypeFilter != null) {
                intent.putExtra("type", barcodeTypeFilter);
            }

            try {
                // Stored before starting, so onActivityResult can read it when the scanner
                // returns.
                pendingUrl = formUrl;
                startActivityForResult(intent, BARCODE_SCANNER_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.featureNotAvailable, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.featureNotAvailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens a file chooser to select an image from the OS filesystem.
     */
    protected void chooseFile() {
        // While the permission prompt is open, the answer reports the result.
        if (!startImageChooser(IMAGE_CHOOSER_REQUEST_CODE) && pendingRequestCode == 0) {
            sendFileResult(null);
        }
    }

    /**
     * Opens a content chooser to select an image from the OS  content.
     */
    protected void selectContent() {
        if (!startImageChooser(CONTENT_CHOOSER_REQUEST_CODE) && pendingRequestCode == 0) {
            sendContentResult(null);
        }
    }

    /**
     * Select and upload an image to the given URL.
     *
     * @param url the upload URL
     */
    protected void uploadImage(String url) {
        pendingUrl = url;
        if (!startImageChooser(UPLOAD_IMAGE_REQUEST_CODE) && pendingRequestCode == 0) {
            pendingUrl = null;
            sendImageUploadResult(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Taken and cleared up front, so every result, even a cancelled one, consumes the pending
        // URL.
        final String postUrl = pendingUrl;
        pendingUrl = null;

        // Barcode result
        if (requestCode == BARCODE_SCANNER_REQUEST_CODE) {
            // A cancelled scan, or one that found no code, sends no broadcast at all.
            if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("stringValue") == null) {
                return;
            }

            // return_browser=1, or no URL at all, leaves the posting to the receiver. A URL
            // without that value makes this activity post the form itself.
            boolean processClient;
            if (postUrl != null) {
                Uri url = Uri.parse(postUrl);
                String returnBrowser = url.getQueryParameter("return_browser");
                processClient = returnBrowser != null && returnBrowser.equals("1");
            } else {
                processClient = true;
            }

            try {
                String scannerString = data.getStringExtra("stringValue");
                // The scanned text is form-encoded as a text field. For example, 123 456 becomes
                // text=123+456.
                final String postString = "text=" + URLEncoder.encode(scannerString, "UTF-8");

                if (processClient) {
                    sendBarcodeResult(true, false, postString, postUrl);
                } else {
                     // The form is posted with a callback. Any error message is shown, and the
                     // broadcast reports the outcome with uploaded set to true.
                     ImageUploader.postForm(this, postUrl, postString, new ImageUploader.UploadCallback() {
                        @Override
                        public void onResult(boolean success, String errorMessage) {
                            if (errorMessage != null) {
                                DialogHelper.showMessage(MediaActivity.this, errorMessage);
                            }
                            sendBarcodeResult(success, true, postString, postUrl);
                        }
                    });
                }
            } catch (UnsupportedEncodingException e) {
                Logger.logThrowable(e);
                DialogHelper.showMessage(this, getString(R.string.genericError));
                sendBarcodeResult(false, false, null, null);
            }
        }
        else if (requestCode == IMAGE_CHOOSER_REQUEST_CODE
                || requestCode == UPLOAD_IMAGE_REQUEST_CODE
                || requestCode == CONTENT_CHOOSER_REQUEST_CODE) {

            // The temp path is consumed here, so a later result cannot reuse an old camera file.
            String tempPath = pendingImagePath;
            pendingImagePath = null;
            // A picked item comes back as a data URI. On success without one, the camera temp file
            // is used below if it exists.
            Uri resultUri = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            if (resultUri == null && resultCode == Activity.RESULT_OK && tempPath != null) {
                File cameraImage = new File(tempPath);
                if (cameraImage.exists()) {
                    resultUri = Uri.fromFile(cameraImage);

                    // Notify gallery to allow user to view image
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(resultUri);
                    this.sendBroadcast(mediaScanIntent);
                }
            }

            if (requestCode == CONTENT_CHOOSER_REQUEST_CODE) {
                sendContentResult(resultUri);
            } else if (requestCode == IMAGE_CHOOSER_REQUEST_CODE) {
                sendFileResult(resultUri);
            } else if (requestCode == UPLOAD_IMAGE_REQUEST_CODE) {
                // An upload needs both a URL and an image. Without either it fails at once, with
                // no dialog.
                if (postUrl == null || resultUri == null) {
                    sendImageUploadResult(false);
                } else {
                    // The image is resized and uploaded with a callback. Any error message is
                    // shown before the result is broadcast.
                    ImageUploader.resizeAndUpload(this, postUrl, resultUri, new ImageUploader.UploadCallback() {
                        @Override
                        public void onResult(boolean success, String errorMessage) {
                            if (errorMessage != null) {
                                DialogHelper.showMessage(MediaActivity.this, errorMessage);
                            }
                            sendImageUploadResult(success);
                        }
                    });
                }
            }
        } else {
            // Invalid or cancelled result
            sendCancelledResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Removes all .jpg files from the pictures folder, including camera images whose URIs were
        // already reported.
        if (hasTempImage) {
            deleteTempImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Both answers must be granted and at least two results must be present. An empty
            // array counts as denied.
            boolean hasPermission = grantResults.length >= 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED;

            // Read and reset before acting, so a repeated callback cannot restart the same
            // request.
            int pendingRequestCode = this.pendingRequestCode;
            this.pendingRequestCode = 0;

            if (hasPermission) {
                // Runs the full chooser checks again with the stored request code, now that
                // permission is granted.
                startImageChooser(pendingRequestCode);
            } else {
                onPermissionDenied(pendingRequestCode);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

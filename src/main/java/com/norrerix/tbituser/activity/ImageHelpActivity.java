/*
 * Lets the user see and replace the picture of the current car. On start, a background thread asks
 * for the car's image URL: the handler loads a found URL into the view with Picasso, and on null
 * it asks whether to upload (cancel closes the screen). Uploading starts from a camera-or-gallery
 * dialog, and the result lands in onActivityResult. There the image is set as mFile, recompressed
 * on a worker thread and written back. Only then does TAG_COMPRESS trigger uploadImage, which
 * previews the file, shows progress and posts it. A successful reply's image id becomes a URL that
 * SetCarImageThread stores for the car. Every worker thread reports through MyHandler, so all view
 * work runs on the main thread.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.UI.CustomProgressDialog;
import com.norrerix.tbituser.UI.TextDialog;
import com.norrerix.tbituser.Utils.UploadFileUtils;
import com.norrerix.tbituser.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * A simple {@link BaseActivity} subclass.
 */
public class ImageHelpActivity extends BaseActivity {


    private static final String TAG = ImageHelpActivity.class.getSimpleName();
    /**
     * These request codes tell apart the camera and gallery results in onActivityResult.
     */
    private static final int GALLERY_REQUEST = 1314;
    private static final int CAMERA_REQUEST = 520;
    /**
     * Message codes for MyHandler. Each must stay distinct from the others.
     */
    private static final int IMAGE_QUERY_SUCCEED = 1;
    private static final int IMAGE_QUERY_FAILED = 2;
    private static final int IMAGE_DOWNLOAD_SUCCEED = 3;
    private static final int IMAGE_DOWNLOAD_FAILED = 4;
    private static final int IMAGE_UPLOAD_SUCCEED = 5;
    private static final int IMAGE_UPLOAD_FAILED = 6;
    private static final int TAG_COMPRESS = 7;
    /**
     * Every camera capture writes to this one file in the external storage root, overwriting the
     * previous capture; a gallery pick is recompressed to this name in the app's cache.
     */
    private static final String IMAGE_NAME = "temp.jpg";
    @BindView(R.id.iv_title_back)
    ImageView ivTitleBack;
    @BindView(R.id.tv_title_desc)
    TextView tvTitleDesc;
    @BindView(R.id.image_show)
    ImageView imageShow;
    @BindView(R.id.btn_image_upload)
    Button btnImageUpload;
    private TextDialog mDialog;
    /**
     * Set in onActivityResult before compression starts, and read by uploadImage only after the
     * compressed bytes have been written to it.
     */
    private File mFile;
    private MyHandler mHandler;
    private CustomProgressDialog mProgressDialog;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_help);
        ButterKnife.bind(this);
        initViews();
        // Must exist before QueryImageByCarId starts, since that thread posts straight to
        // mHandler.
        mHandler = new MyHandler(this);
        //刷新图片
        new QueryImageByCarId().start();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        tvTitleDesc.setText(R.string.image_help_title);
        if (mDialog == null) {
            mDialog = new TextDialog();
        }
        mDialog.setTitle(getString(R.string.image_help_dialog_tip));
        mDialog.setText(getString(R.string.image_help_dialog_action_type_content));
        mDialog.setPositiveText(getString(R.string.image_help_dialog_action_camera));
        mDialog.setNegativeText(getString(R.string.image_help_dialog_action_gallery));
        mDialog.setOnConfirmListener(new TextDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                //拍照
                fromCamera();
                // Dismissing with state loss allowed keeps the dialog from throwing if the
                // activity has already saved its state.
                mDialog.dismissAllowingStateLoss();
            }
        });
        mDialog.setOnCancelListener(new TextDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                //图库选择
                fromGallery();
                mDialog.dismissAllowingStateLoss();
            }
        });
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this, getString(R.string.image_help_uploading),
                    R.anim.frame_shunfeng);
        }
        // Stops the upload progress from being dismissed by a tap outside it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 调用图库
     */
    private void fromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    /**
     * 调用照相机
     */
    private void fromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full-size photo to the given file. Without
        // mounted storage no capture starts, and only a toast appears.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_NAME)));
            startActivityForResult(intent, CAMERA_REQUEST);
        } else {
            showLongToast(getString(R.string.image_help_no_sdcard));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAMERA_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Uses the same path handed to the camera, since the result carries no path
                    // when EXTRA_OUTPUT is set. Compression then overwrites the capture in place.
                    mFile = new File(Environment.getExternalStorageDirectory(), IMAGE_NAME);
                    Bitmap yourSelectedImage = BitmapFactory.decodeFile(mFile.getPath());
                    compressImageByQuality(yourSelectedImage, mFile);
                    Log.i(TAG, "onActivityResult: file " + mFile.getPath());
                    Log.i(TAG, "onActivityResult: Image " + yourSelectedImage.getHeight() + " " + yourSelectedImage.getWidth());
                }
                break;
            case GALLERY_REQUEST:
                // Only a non-null result is handled. A scheme other than content or file leaves
                // filePath empty, and nothing happens.
                if (data != null) {
                    Uri uri = data.getData();
                    String scheme = uri.getScheme();
                    String filePath = "";
                    if ("content".equals(scheme)) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // For a content URI, the file path is read from the media store's DATA
                        // column of the first row.
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                        cursor.close();
                    } else if ("file".equals(scheme)) {
                        filePath = uri.getPath();
                    }
                    // A provider may give no file path in the DATA column, and then nothing happens.
                    if (filePath != null && !filePath.isEmpty()) {
                        Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath);
                        Log.i(TAG, "onActivityResult: file " + filePath);
                        Log.i(TAG, "onActivityResult: Image " + yourSelectedImage.getHeight() + " " + yourSelectedImage.getWidth() + " " + yourSelectedImage.getRowBytes());
                        // The recompressed JPEG goes to a file of the app's own, so the picked
                        // photo stays as it was.
                        mFile = new File(getCacheDir(), IMAGE_NAME);
                        compressImageByQuality(yourSelectedImage, mFile);
                    }
                }
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // With no file chosen the method does nothing. If the file can't be opened it returns
        // before the progress dialog shows.
        if (mFile != null) {
            RequestParams requestParams = new RequestParams();
            try {
                requestParams.put("image", mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // Shows the local file at once as a preview, before the server answers.
            Picasso.with(this).load(mFile)
                    .placeholder(R.drawable.image_placeholder)
                    .into(imageShow);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            UploadFileUtils.upLoadFile(this, requestParams, "http://images.example/image/uploadImage.do",
                    new UploadFileUtils.UpLoadFileListener() {
                        @Override
                        public void onUpLoadSuccess(String result) {
                            Log.i(TAG, "onUpLoadSuccess: " + result);
                            // The progress dialog is dismissed on both success and failure.
                            mProgressDialog.dismiss();
                            JSONObject jsonObj = JSON.parseObject(result);
                            // Only ret == 1 counts as success, and the image id is read from
                            // "data". Any other ret just closes the dialog.
                            if (jsonObj.getIntValue("ret") == 1) {
                                String imageId = jsonObj.getString("data");
                                String imageUrl = "http://images.example/image/getImage.do?imageId=" + imageId;
                                // Stores the new image URL for the car off the main thread. The
                                // result comes back to MyHandler.
                                new SetCarImageThread(imageUrl).start();
                            }

                        }

                        @Override
                        public void onUpLoadFailure(String result) {
                            Log.i(TAG, "onUpLoadFailure: " + result);
                            mProgressDialog.dismiss();
                        }

                        @Override
                        public void onUpLoadProgress(int written, int total) {
                            Log.i(TAG, "onUpLoadProgress: " + written + " " + total);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        doResume();
    }

    private void doResume() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void doAfterInit() {
        doResume();
    }

    /**
     * 实现onclick()
     *
     * @param view
     */
    @OnClick({R.id.iv_title_back, R.id.btn_image_upload})
    public void onClick(View view) {
        // The upload button reopens the camera-or-gallery dialog, which initViews always creates.
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.btn_image_upload:
                if (mDialog != null) {
                    mDialog.show(getSupportFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 质量压缩：通过控制Quality压缩图片
     *
     * @param bitmap 待压缩的图片(bitmap)
     * @param file   待压缩的图片(file)，压缩后写回该文件
     */
    private void compressImageByQuality(final Bitmap bitmap, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality starts at 100 and falls by 10 while the result is over the limit. For
                // example, a 2.5 MB first pass is retried at 90, 80 and so on, and it stops at
                // quality 0 whatever the size.
                int options = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                /**
                 * 当压缩后的图片大小大于1Mb时，降低压缩质量再次尝试压缩，直到压缩后的图片大小不大于1Mb或质量降为0为止。
                 */
                while (baos.toByteArray().length / 1024 > 1024) {
                    baos.reset();
                    options -= 10;
                    if (options < 0) {
                        options = 0;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    if (options == 0) {
                        break;
                    }
                }
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // The compressed bytes replace the file's contents, so mFile now holds the
                    // upload-ready JPEG.
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even when the write failed, so the upload still runs with whatever the file
                // holds.
                mHandler.sendEmptyMessage(TAG_COMPRESS);
            }
        }).start();
    }

    class MyHandler extends Handler {
        /**
         * Messages are ignored once the referenced activity has been collected.
         */
        WeakReference<BaseActivity> mReference;

        MyHandler(BaseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mReference.get() != null) {
                switch (msg.what) {
                    case IMAGE_QUERY_SUCCEED:
                        // msg.obj is the image URL string posted by QueryImageByCarId.
                        Log.i(TAG, "handleMessage: " + msg.obj.toString());
                        Picasso.with(ImageHelpActivity.this)
                                .load(msg.obj.toString())
                                .placeholder(R.drawable.image_placeholder)
                                .into(imageShow);
                        break;
                    case IMAGE_QUERY_FAILED:
                        final TextDialog requestDialog = new TextDialog();
                        // The dialog can't be dismissed by back or outside taps. Confirm opens the
                        // source dialog, and cancel closes the screen.
                        requestDialog.setCancelable(false);
                        requestDialog.setTitle(getString(R.string.image_help_dialog_tip));
                        requestDialog.setText(getString(R.string.image_help_upload_content));
                        requestDialog.setPositiveText(getString(R.string.ok));
                        requestDialog.setNegativeText(getString(R.string.cancel));
                        requestDialog.setOnConfirmListener(new TextDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                requestDialog.dismissAllowingStateLoss();
                                if (mDialog != null) {
                                    mDialog.show(getSupportFragmentManager(), null);
                                }
                            }
                        });
                        requestDialog.setOnCancelListener(new TextDialog.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                requestDialog.dismissAllowingStateLoss();
                                finish();
                            }
                        });
                        // The answer may come after the screen was left or recreated: allowing
                        // state loss, the dialog still shows on a screen that is only stopped,
                        // and is dropped with a destroyed one instead of throwing.
                        getSupportFragmentManager().beginTransaction().add(requestDialog, null).commitAllowingStateLoss();
                        break;
                    case IMAGE_UPLOAD_FAILED:
                        showLongToast(getString(R.string.image_help_upload_failed));
                        break;
                    case TAG_COMPRESS:
                        // Compression has finished writing mFile, so the upload can safely read it
                        // now.
                        uploadImage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    class QueryImageByCarId extends Thread {
        @Override
        public void run() {
            super.run();
            // The query is keyed by glob.curCar's id. Only a null URL counts as failure, so any
            // other string, even an empty one, is handed to Picasso.
            String imageUrl = glob.tbitPt.getImageByCarId(String.valueOf(glob.curCar.getCarID()));
            Log.i(TAG, "run: imageUrl" + imageUrl);
            if (imageUrl == null) {
                mHandler.sendEmptyMessage(IMAGE_QUERY_FAILED);
            } else {
                Message msg = Message.obtain();
                msg.what = IMAGE_QUERY_SUCCEED;
                msg.obj = imageUrl;
                mHandler.sendMessage(msg);
            }
        }
    }

    class SetCarImageThread extends Thread {
        String imageUrl;

        SetCarImageThread(String url) {
            imageUrl = url;
        }

        @Override
        public void run() {
            super.run();
            // Links the uploaded image's URL to the current car. Only a false result leads to a
            // visible message, the failure toast.
            boolean res = glob.tbitPt.setCarImage(String.valueOf(glob.curCar.getCarID()),
                    imageUrl);
            Log.i(TAG, "run: res " + res);
            if(res) {
                mHandler.sendEmptyMessage(IMAGE_UPLOAD_SUCCEED);
            }else {
                mHandler.sendEmptyMessage(IMAGE_UPLOAD_FAILED);
            }
        }
    }
}

/*
 * Runs the real-name step of a loan application: the applicant's name is fetched from the server
 * and shown, the ID number is typed and checked, and three ID-card photos (front, back, held in
 * hand) are taken or picked, compressed and uploaded one at a time. Tapping a photo slot sets
 * imageType to 1, 2 or 3 and opens a chooser dialog. The chooser requests permissions through
 * Permissions, whose callbacks start the camera or the gallery. onActivityResult then compresses
 * the returned image and uploads it tagged with that type, and a successful reply draws it into
 * the matching slot. imageType is state shared between the tap and the later result. The next-step
 * button checks the ID number, posts name and number with itype 1, and on success opens the
 * bank-card step with the same apply id.
 */
package com.lormevio.funds;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.RequestMsg;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.AppConstants;
import com.lormevio.utils.DateUtils;
import com.lormevio.utils.FileUtils;
import com.lormevio.utils.IdCardValidator;
import com.lormevio.utils.ImageUtils;
import com.lormevio.utils.ListUtils;
import com.lormevio.utils.Permissions;
import com.lormevio.utils.StringUtils;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.lormevio.ui.customview.FormInputView;
import com.lormevio.ui.customview.LayerImageView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.List;

public class LoanAuthActivity extends BaseActivity2 implements Permissions.PermissionCallbacks {

    private FormInputView realNameInput;
    private FormInputView idCardInput;
    /**
     * The three slots, in the order front, back, in-hand, match imageType values 1, 2 and 3 in
     * onClick, compressImage and showUploadedImage.
     */
    private LayerImageView frontImageView;
    private LayerImageView backImageView;
    private LayerImageView handImageView;
    /*拍照相关变量*/
    private String photoPath;
    /**
     * One fixed cache file that every compression overwrites, so the upload and the displayed
     * bitmap always refer to the latest compressed image.
     */
    private String compressedPath;
    /**
     * Because these request codes are final and set from constants, they are compile-time
     * constants and can serve as case labels in the switch statements below. 0 and 1 route
     * activity results, and 123 and 124 route permission callbacks.
     */
    private final int captureRequestCode = 0;
    private final int albumRequestCode = 1;
    private final int cameraPermissionCode = 123;
    private final int storagePermissionCode = 124;
    /**
     * Starts empty and is replaced from the intent extra. It is sent as applyId in every request
     * this screen makes.
     */
    private String loanApplyId = "";
    /**
     * Holds 1 for front, 2 for back or 3 for in-hand. It is set when a slot is tapped and read
     * again only when the photo comes back and when it is displayed.
     */
    private int imageType = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_loan_auth;
    }

    @Override
    protected int getTitleRes() {
        return R.string.real_name_auth;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The key must match the one start() writes. initData hands the value to loadRealName.
        loanApplyId = intent.getStringExtra("LOAN_APPLY_ID");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may outlive this instance, so the new one takes back its file and slot.
        outState.putString("photoPath", photoPath);
        outState.putInt("imageType", imageType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
        // Gives back the file and slot saved by onSaveInstanceState.
        imageType = savedInstanceState.getInt("imageType");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves the slots unchanged.
        switch (resultCode) {
            case RESULT_OK:
                File file;
                switch (requestCode) {
                    // The camera wrote its picture into photoPath through EXTRA_OUTPUT, so the
                    // result intent itself is not read here.
                    case captureRequestCode:
                        file = compressImage(imageType, photoPath);
                        if (file != null) {
                            uploadImage(imageType, file.getAbsolutePath());
                        }
                        break;
                    case albumRequestCode:
                        // The gallery returns a content URI, which FileUtils.getPath turns into a
                        // file path before compression. If data or its URI is null, nothing is
                        // uploaded.
                        if(data != null && data.getData() != null){
                            String docPath = FileUtils.getPath(this, data.getData());
                            file = compressImage(imageType, docPath);
                            if (file != null) {
                                uploadImage(imageType, file.getAbsolutePath());
                            }
                        }
                        break;
                }

        }
    }

    @Override
    protected void initData() {
        // This is computed once per screen, for example .../DCIM/Camera/yyyyMMdd_HHmmss.jpg, and
        // a recreated instance restores it. Every capture on this screen reuses the same file.
        photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + DateUtils.format(new Date(), "yyyyMMdd_HHmmss") + ".jpg";
        // The file lives in app-private cache under a fixed name, so repeated uploads do not pile
        // up files.
        compressedPath = getCacheDir().getAbsolutePath() + "/upload_compressed_image.jpg";

        // Pre-fills the name field from the server. Nothing is requested when the apply id is
        // empty.
        loadRealName(loanApplyId);
    }

    @Override
    protected void initViews() {
        realNameInput = (FormInputView) findViewById(R.id.form_real_name);
        realNameInput.setInputType(0).setTitle("真实姓名：");

        idCardInput = (FormInputView) findViewById(R.id.form_id_card);
        idCardInput.setInputType(1).setTitle("身份证号：").setHint(R.string.hint_input_id_card);
        ListUtils.limitIdCardInput(idCardInput.getFormEditText(), 18);

        frontImageView = (LayerImageView) findViewById(R.id.iv_id_card_front);
        backImageView = (LayerImageView) findViewById(R.id.iv_id_card_back);
        handImageView = (LayerImageView) findViewById(R.id.iv_id_card_in_hand);
        frontImageView.setLayerText(R.string.id_card_front_slot).show();
        backImageView.setLayerText(R.string.id_card_back_slot).show();
        handImageView.setLayerText(R.string.id_card_in_hand_slot).show();

        // Both registrations send taps to onClick below, which dispatches on the view id.
        setClickListenersByIds(new int[]{R.id.tv_next_step});
        setClickListenersForViews(new View[]{ frontImageView, backImageView, handImageView});
    }

    /**
     * Each photo slot records its type before showing the dialog. The permission callback, the
     * capture and the result all arrive later and read that type from the field.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_next_step:
                //下一步
                if (validateInput()) {
                    submitAuthInfo();
                }
                break;
            case R.id.iv_id_card_front:
                //点击身份证正面
                imageType = 1;
                showPhotoDialog();
                break;
            case R.id.iv_id_card_back:
                //点击身份证反面
                imageType = 2;
                showPhotoDialog();
                break;
            case R.id.iv_id_card_in_hand:
                //点击身份证手持
                imageType = 3;
                showPhotoDialog();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to Permissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity with the same request code.
        Permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The request code picked in showPhotoDialog decides the action: 123 (storage and camera)
        // leads to the camera, and 124 (storage only) leads to the gallery.
        switch (requestCode) {
            case cameraPermissionCode:
                takePhoto();
                break;
            case storagePermissionCode:
                pickFromAlbum();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case cameraPermissionCode:
                // On denial a dialog points the user to system settings with a message for the
                // permission that was missing.
                Permissions.showSettingsDialog(this, "没有相机权限无法上传照片，请到设置中打开相机权限^-^", R.string.setting, R.string.cancel, null, perms);
                break;
            case storagePermissionCode:
                Permissions.showSettingsDialog(this, "没有访问照片权限无法上传照片，请到设置中打开存储空间权限^-^", R.string.setting, R.string.cancel, null, perms);
                break;
        }
    }

    /*点击上传按钮，弹出选择照片弹出框 */
    public void showPhotoDialog() {
        // The dialog is shown first and then its three options are wired up. Each option dismisses
        // the dialog right after firing its permission request, and the result comes back through
        // the callbacks.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_upload_pic, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();

        TextView takePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path also asks for external-storage write access, because takePhoto
                // has the camera write into a file under external storage.
                Permissions.with(LoanAuthActivity.this)
                        .rationale("拍照需要相机和访问照片的权限呦")
                        .requestCode(cameraPermissionCode)
                        .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                        .request();
                dialog.dismiss();
            }
        });
        TextView openAlbum = (TextView) view.findViewById(R.id.tv_take_album);
        openAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Permissions.with(LoanAuthActivity.this)
                        .rationale("需要访问照片的权限呦")
                        .requestCode(storagePermissionCode)
                        .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .request();
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    private boolean validateInput() {
        // Checks only the ID field, empty first and then IdCardValidator, and shows the first
        // failing hint. The name field is not checked here.
        if (StringUtils.isEmpty(idCardInput.getContent())) {
            showToastRes(R.string.hint_input_id_card);
        } else if (!IdCardValidator.isValid(idCardInput.getContent())) {
            showToastRes(R.string.invalid_id_card_hint);
        } else {
            return true;
        }

        return false;
    }

    private void takePhoto() {
        // When external storage is unavailable, no file is created and no capture starts.
        if (!ListUtils.isSdCardAvailable()) {
            showToast("无法访问SD卡");
            return;
        }
        // The file is created at photoPath before the camera starts, and the camera then writes
        // the picture into it.
        File photoFile = FileUtils.createFile(photoPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(this, AppConstants.getFileProviderAuthority(), photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }

        // resolveActivity returns null when no installed app handles the intent, and then a toast
        // is shown instead of starting it.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, captureRequestCode);
        } else {
            showToast("手机中未安装拍照应用.");
        }
    }

    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, albumRequestCode);
        } else {
            showToast("手机中未安装相册应用");
        }
    }

    //上传图片
    private void uploadImage(final int type, final String imagePath) {
        // An empty path (compression returned no file path) is reported as a failed upload without
        // sending anything.
        if (StringUtils.isEmpty(imagePath)) {
            showToast("图片上传失败");
            return;
        }
        showProgress(false);
        String queryUrl = AppConfig.getInstance().getUploadImageUrl();
        // Builds a multipart form with applyId, itype set to the slot type (1 to 3), and a "file"
        // part whose filename is the full local path and whose body is the compressed file sent as
        // image/jpeg.
        MultipartBuilder params = new MultipartBuilder().type(MultipartBuilder.FORM);
        params.addFormDataPart("applyId", loanApplyId);
        params.addFormDataPart("itype", type + "");
        params.addFormDataPart("file", imagePath, RequestBody.create(MediaType.parse("image/jpeg"), new File(imagePath)));
        HttpClient.postMultipart(this, queryUrl, params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                // Code 1 means success and shows the image in its slot. Any other code shows the
                // server's description, or the fallback string when there is none.
                if (msg.getCode() == 1) {
                    showUploadedImage(imagePath);
                } else {
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    /**
     * Reads the image at photoPath and compresses it into compressedPath, scaled to the current
     * width and height of the target slot view. For example, type 2 uses backImageView's size. A
     * null path or a type outside 1 to 3 returns null, so no upload follows.
     */
    private File compressImage(int type, String photoPath) {
        File compressedImage = null;
        if (photoPath != null) {
            switch (type) {
                case 1:
                    //正面
                    compressedImage = ImageUtils.compressToFile(FileUtils.readImage(photoPath), compressedPath, frontImageView.getWidth(), frontImageView.getHeight());
                    break;
                case 2:
                    //反面
                    compressedImage = ImageUtils.compressToFile(FileUtils.readImage(photoPath), compressedPath, backImageView.getWidth(), backImageView.getHeight());
                    break;
                case 3:
                    //手持
                    compressedImage = ImageUtils.compressToFile(FileUtils.readImage(photoPath), compressedPath, handImageView.getWidth(), handImageView.getHeight());
                    break;
            }
        }
        return compressedImage;

    }

    /**
     * Posts applyId with itype 1 to the loan-info URL and, on code 1, puts results.crealName into
     * the name field. optString yields an empty string when the key is absent. A missing "results"
     * object throws and is caught, which shows the generic error toast.
     */
    private void loadRealName(String loanId) {
        if (!StringUtils.isEmpty(loanId)) {
            showProgress(false);
            String queryUrl = AppConfig.getInstance().getLoanInfoUrl();
            FormEncodingBuilder params = new FormEncodingBuilder();
            params.add("applyId", loanId);
            params.add("itype", "1");
            HttpClient.request(this, queryUrl, params, new ResponseCallback() {
                @Override
                public void onResponse(RequestMsg msg) {
                    dismissProgress();
                    if (msg.getCode() == 1) {
                        try {
                            JSONObject result = msg.getResult();
                            result = result.getJSONObject("results");
                            String realName = result.optString("crealName");
                            realNameInput.setContent(realName);
                        } catch (Exception e) {
                            showToastRes(R.string.gjj_friendly_error_toast);
                        }

                    } else {
                        showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                    }
                }
            });
        }
    }

    //提交实名信息
    private void submitAuthInfo() {
        // Posts applyId, itype 1, the name and the ID number to the loan-apply URL. On code 1 it
        // opens the bank-card step with the same apply id, and this screen stays on the back
        // stack.
        showProgress(false);
        String queryUrl = AppConfig.getInstance().getLoanApplyUrl();
        FormEncodingBuilder params = new FormEncodingBuilder();
        params.add("applyId", loanApplyId);
        params.add("itype", "1");
        params.add("crealName", realNameInput.getContent());
        params.add("cidCard", idCardInput.getContent());
        HttpClient.request(this, queryUrl, params, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                dismissProgress();
                if (msg.getCode() == 1) {
                    LoanBankCardActivity.start(LoanAuthActivity.this, loanApplyId);
                } else {
                    showToastOrDefault(msg.getDesc(), R.string.gjj_friendly_error_toast);
                }
            }
        });
    }

    /**
     * Picks the slot from the imageType field, loads the compressed bitmap from the given path,
     * and relabels the slot with the upload-success text.
     */
    private void showUploadedImage(String imagePath) {
        switch (imageType) {
            case 1:
                frontImageView.setLayerImage(ImageUtils.loadBitmap(imagePath)).setLayerText(R.string.upload_success).show();
                break;
            case 2:
                backImageView.setLayerImage(ImageUtils.loadBitmap(imagePath)).setLayerText(R.string.upload_success).show();
                break;
            case 3:
                handImageView.setLayerImage(ImageUtils.loadBitmap(imagePath)).setLayerText(R.string.upload_success).show();
                break;
        }
    }

    /**
     * Does nothing for an empty apply id. The extra key must match the one handleIntent reads.
     */
    public static void start(Context context, String loanApplyId) {
        if (!StringUtils.isEmpty(loanApplyId)) {
            Intent intent = new Intent(context, LoanAuthActivity.class);
            intent.putExtra("LOAN_APPLY_ID", loanApplyId);
            context.startActivity(intent);
        }
    }
}

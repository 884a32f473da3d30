/*
 * Tests the real-name step of a loan application. LoanAuthActivity is built with LOAN_APPLY_ID
 * "L1001", and the controller is kept so a test can recreate the screen. The tests cover the name
 * prefilled by the server, the ID-number checks, and submitting to LoanBankCardActivity with the
 * ID stored on the server. They also cover a camera capture through the app's FileProvider that
 * survives recreation and uploads into the back-side slot. The last two check compressing an image
 * with a zero target size, and how a camera-permission denial leads to the app settings screen.
 */
package com.lormevio.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lormevio.fundzj.R;
import com.lormevio.ui.customview.FormInputView;
import com.lormevio.utils.ImageUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Job 11: the real-name step of a loan application. */
@RunWith(RobolectricTestRunner.class)
public class LoanAuthTest {
    @Rule
    public final TestSupport.ServerRule server = new TestSupport.ServerRule();
    private ActivityController<LoanAuthActivity> controller;
    private LoanAuthActivity activity;

    @Before
    public void setUp() throws Exception {
        // The controller is kept in a field so capturedPhotoIsUploadedIntoItsSlot can recreate the
        // activity.
        controller = Robolectric.buildActivity(LoanAuthActivity.class,
                new Intent().putExtra("LOAN_APPLY_ID", "L1001")).setup();
        activity = controller.get();
    }

    private FormInputView form(int id) {
        return (FormInputView) activity.findViewById(id);
    }

    /** Taps the slot, then the dialog's take-photo row. */
    private void takePhotoFor(int slotId) {
        activity.findViewById(slotId).performClick();
        // The latest dialog is the one the slot tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
    }

    @Test
    public void validIdSubmitsAndOpensBankCardStep() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The prefilled name marks the end of the screen's data load, so the ID is typed
                // only after it.
                return "张三".equals(form(R.id.form_real_name).getContent());
            }
        });
        // An 18-character ID ending in X is accepted.
        form(R.id.form_id_card).setContent("11010519491231002X");
        activity.findViewById(R.id.tv_next_step).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanBankCardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("L1001", next.getStringExtra("LOAN_APPLY_ID"));
        // The server's application record holds the submitted ID under "cidCard".
        assertEquals("11010519491231002X", server.api.getApplication("L1001").get("cidCard").getAsString());
    }

    @Test
    public void idRules() {
        View next = activity.findViewById(R.id.tv_next_step);
        // With an empty ID field, the first check fails with the empty-ID toast.
        next.performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // Each rejected ID differs from the accepted one: the first only in its last character,
        // the second in the digits after 1949, and the third is four characters short.
        for (String id : new String[]{"110105194912310021", "110105194902310029", "11010519491231"}) {
            form(R.id.form_id_card).setContent(id);
            next.performClick();
            assertEquals("身份证号不正确", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The screen is recreated while the camera app is open, as the system may do. */
    @Test
    public void capturedPhotoIsUploadedIntoItsSlot() throws Exception {
        // Permissions are granted and storage is mounted up front, so the tap goes straight to the
        // camera instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName camera = new ComponentName("camera.app", "Camera");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A fake camera activity answers ACTION_IMAGE_CAPTURE with the default category, so the
        // capture intent resolves and is recorded.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        takePhotoFor(R.id.iv_id_card_back);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lormevio.fundzj.fileprovider", output.getAuthority());
        // The test writes the JPEG to the file that the provider URI's last segment names under
        // DCIM/Camera in external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The activity is recreated while the capture is out, and the result then comes back with
        // request code 0 and null data, so the slot and file must come from state that survived
        // recreation.
        activity = controller.recreate().get();
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        final TextView layer = (TextView) activity.findViewById(R.id.iv_id_card_back).findViewById(R.id.tv_layer_text);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the back slot's overlay reports a successful upload.
                return "上传成功".equals(layer.getText().toString());
            }
        });
        // The back photo is stored on the server's application under "image2", and the front slot
        // still shows its original label.
        assertTrue(server.api.getApplication("L1001").has("image2"));
        TextView front = (TextView) activity.findViewById(R.id.iv_id_card_front).findViewById(R.id.tv_layer_text);
        assertEquals("正面", front.getText().toString());
    }

    @Test
    public void photoBeforeFirstLayoutKeepsItsOwnSize() {
        // A 0 by 0 target stands for a photo taken before the first layout. The saved file keeps
        // the bitmap's 80-pixel width.
        File file = ImageUtils.compressToFile(Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888),
                activity.getCacheDir() + "/early.jpg", 0, 0);
        assertEquals(80, ImageUtils.loadBitmap(file.getPath()).getWidth());
    }

    @Test
    public void deniedCameraPermissionOffersSettings() {
        // No permission was granted in this test, so the take-photo tap records a permission
        // request.
        takePhotoFor(R.id.iv_id_card_front);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity).getNextStartedActivity();
        // The recorded request is answered with both permissions denied, which brings up the
        // settings dialog.
        activity.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("没有相机权限无法上传照片，请到设置中打开相机权限^-^",
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) settings).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the positive button, idling lets the settings intent be started and recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }
}

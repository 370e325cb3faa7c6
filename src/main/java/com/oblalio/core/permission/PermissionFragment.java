/*
 * A retained fragment that checks a set of permissions and, if any is missing, asks the system for
 * them and then calls the caller back. startForPermissionResult stores the permissions and the
 * callback in fields, and both checkPermission and onRequestPermissionsResult read them later. On
 * API 23+ with a target of 23+, each permission is checked at runtime; otherwise, test writing a
 * file to external storage stands in for the check. The READ_PHONE_STATE outcome is also reported
 * to BaiduAction from both the check and the system result.
 */
package com.oblalio.core.permission;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.baidu.mobads.action.BaiduAction;
import com.oblalio.core.UnionApplication;
import com.oblalio.core.common.bean.SdkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PermissionFragment extends Fragment {
    /**
     * Invoked either right after a passing check or after the system result arrives; when null,
     * nobody is notified.
     */
    private PermissionCallBack callBack;
    /**
     * The most recent permission set; null or empty counts as all granted.
     */
    private String[] permissions;

    /**
     * 想要Fragment防止因为屏幕旋转而销毁
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不销毁
        setRetainInstance(true);
    }

    /**
     * 外面调用
     */
    public void startForPermissionResult(String[] perms, int requestCode, PermissionCallBack callBack) {
        // Stored before the check because checkPermission and requestPermission read these fields,
        // not the parameters.
        this.permissions = perms;
        this.callBack = callBack;
        if (checkPermission()) {//判断权限
            if (callBack != null) callBack.onCallBack();
        }else {
            // The callback is not fired here; it fires later from onRequestPermissionsResult.
            requestPermission(requestCode);
        }
    }

    /**
     * 检查权限
     */
    public boolean checkPermission() {
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        // Below API 23, permissions are granted at install, so READ_PHONE_STATE is reported to
        // BaiduAction as granted, with request code 1024, on every check.
        if (Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
            String[] sdkPermissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
            };
            int[] result = {PackageManager.PERMISSION_GRANTED};
            BaiduAction.onRequestPermissionsResult(1024, sdkPermissions, result);
        }
        boolean havePermission = true;
        // Both the device API and the app's target must be 23 or higher; for example, a device on
        // API 30 with target 22 takes the file-write branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                UnionApplication.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String perm : permissions) {
                // getActivity() supplies the context, so the fragment has to be attached when this
                // runs.
                if (ContextCompat.checkSelfPermission(getActivity(), perm)
                        != PackageManager.PERMISSION_GRANTED) {
                    // One denied permission is enough to fail; break skips the rest.
                    havePermission = false;
                    break;
                }
            }
        }else {
            //无运行时权限时，通过写入测试文件来判断存储权限是否可用
            try {
                // Path is the external storage root, then ".oblalio", then the package name from
                // SdkInfo.
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                        ".oblalio" + File.separator + SdkInfo.getInstance().getPackageName();
                File fileDir = new File(filePath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                String filename = filePath + "/text.txt";
                File file = new File(filename);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // FileOutputStream truncates any existing content, so the file ends up holding
                // only the bytes written below.
                FileOutputStream outputStream = new FileOutputStream(file);
                outputStream.write("hello".getBytes("UTF-8"));
                outputStream.close();
                // The device ID is read only on API 28 or lower.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    TelephonyManager telephonyManager = (TelephonyManager) UnionApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.getDeviceId();
                }
            }catch (IOException e) {
                e.printStackTrace();
                // Only an IOException turns the result into false; other exception types propagate
                // out of checkPermission.
                havePermission = false;
            }
        }

        return havePermission;
    }

    /**
     * 请求权限
     */
    private void requestPermission(int requestCode) {
        // The result comes back through onRequestPermissionsResult with this same request code.
        requestPermissions(this.permissions, requestCode);
    }

    /**
     * 权限处理回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first READ_PHONE_STATE entry is forwarded, with its own grant result.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] sdkPermissions = new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                        };
                        // Forwards the system's requestCode, and grantResults[i] keeps the result
                        // aligned with permissions[i].
                        BaiduAction.onRequestPermissionsResult(requestCode, sdkPermissions, new int[]{grantResults[i]});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        // Fires whether or not anything was granted; the grant results are not passed to the
        // callback.
        if (callBack != null) {
            callBack.onCallBack();
        }
    }
}

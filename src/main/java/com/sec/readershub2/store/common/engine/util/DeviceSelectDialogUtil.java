/*
 * Lets the user choose the device name the app reports, stored as the name of an empty file inside
 * a .devname folder under the download path. getDeviceName reads that name back and setDeviceName
 * replaces the folder's contents. makeDialog preselects a radio button from the stored name and
 * tracks the choice in the static DeviceNumber. On OK it stores the chosen name, copies it into
 * the shared DeviceInfo and restarts the app through RestartAppUtil.
 */
package com.sec.readershub2.store.common.engine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.samsung.common.debug.Log;
import com.sec.readershub.common.engine.themesetting.ModelUtil;
import com.sec.readershub2.store.R;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.model.DeviceInfo;
import com.sec.readershub2.store.downloadmanager.DownloadUtil;

import java.io.File;
import java.io.IOException;

public class DeviceSelectDialogUtil {

    /**
     * 1 selects the model name, 2 the fixed "SHV-E140S" and 3 the typed text. The value stays 0
     * until makeDialog runs, and the OK handler ignores any other value.
     */
    public static int DeviceNumber = 0;

    /**
     * listFiles returns null when the folder does not exist, and in that case the model name is
     * used with spaces replaced by underscores, for example "A B" becomes "A_B". When the folder
     * holds several files, whichever listFiles returns first wins.
     */
    public static String getDeviceName() {
        final String path = DownloadUtil.DEFAULT_DOWNLOAD_PATH + ".devname/";
        String deviceName;

        File container = new File(path);
        File[] files = container.listFiles();

        if (files != null && files.length > 0) {
            deviceName = files[0].getName();
        } else {
            deviceName = ModelUtil.getModelName().replace(" ", "_");
        }
        return deviceName;
    }

    /**
     * Deletes every entry in the folder first, so the folder holds at most the one new name and
     * getDeviceName reads it back. The folder itself is not created here. When it is absent,
     * createNewFile throws IOException, which is only logged, and no name is stored.
     */
    public static void setDeviceName(final String devName) {
        final String devNameDir = DownloadUtil.DEFAULT_DOWNLOAD_PATH + ".devname/";
        final String devNamePath = devNameDir + devName;
        File container = new File(devNameDir);
        File[] files = container.listFiles();

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++)
                files[i].delete();
        }

        File devNameFile = new File(devNamePath);
        try {
            devNameFile.createNewFile();
        } catch (IOException e) {
            Log.e("DeviceSelectDialogUtil", e.toString());
            if (Log.V_ENABLED) {
                e.printStackTrace();
            }
        }
    }

    public static void makeDialog(final Activity activivy) {
        LinearLayout dialog = (LinearLayout) View.inflate(activivy, R.layout.change_devname, null);
        final EditText text = (EditText) dialog.findViewById(R.id.editText);
        // The text field starts disabled and is enabled only when option 3 is selected.
        text.setEnabled(false);

        String devName = DeviceSelectDialogUtil.getDeviceName();

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radiogroup);
        // Both forms are matched because option 1 stores the raw model name, while getDeviceName's
        // fallback replaces spaces with underscores.
        if (devName.equals(ModelUtil.getModelName()) || devName.equals(ModelUtil.getModelName().replace(" ", "_"))) {
            radioGroup.check(R.id.radio_1);
            DeviceNumber = 1;
        } else if (devName.equals("SHV-E140S")) {
            radioGroup.check(R.id.radio_2);
            DeviceNumber = 2;
        } else {
            radioGroup.check(R.id.radio_3);
            DeviceNumber = 3;
            // Any other stored name counts as custom, so it is shown in the field and the field is
            // left editable.
            text.setText(devName);
            text.setEnabled(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_1) {
                    DeviceNumber = 1;
                    text.setEnabled(false);
                } else if (checkedId == R.id.radio_2) {
                    DeviceNumber = 2;
                    text.setEnabled(false);
                } else if (checkedId == R.id.radio_3) {
                    DeviceNumber = 3;
                    text.setEnabled(true);
                }
            }
        });

        final Resources resource = activivy.getResources();
        new AlertDialog.Builder(activivy).setTitle("Device").setView(dialog)
                .setPositiveButton(resource.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RHBaseDataContainer instance = RHBaseDataContainer.getInstance();
                        DeviceInfo deviceInfo = instance.getDeviceInfo();

                        // DeviceNumber is read when OK is clicked, so the last radio choice made
                        // through the listener decides which name is stored.
                        switch (DeviceNumber) {
                            case 1:
                                DeviceSelectDialogUtil.setDeviceName(ModelUtil.getModelName());
                                deviceInfo.deviceId = ModelUtil.getModelName();
                                break;
                            case 2:
                                DeviceSelectDialogUtil.setDeviceName("SHV-E140S");
                                deviceInfo.deviceId = "SHV-E140S";
                                break;
                            case 3:
                                // Option 3 stores the field's text exactly as typed, with no
                                // trimming or checks.
                                String val = text.getText().toString();
                                DeviceSelectDialogUtil.setDeviceName(val);
                                deviceInfo.deviceId = val;
                                break;
                            default:
                                break;
                        }

                        // Restarts after every OK, including the default branch where nothing was
                        // stored.
                        RestartAppUtil.restartApp(activivy);
                    }
                }).setNegativeButton(resource.getString(R.string.cancel), null).show();
    }

}

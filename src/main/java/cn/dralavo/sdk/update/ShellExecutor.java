package cn.dralavo.sdk.update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ShellExecutor {

    private static String TAG = ShellExecutor.class.getName();

    public ShellExecutor() {
    }

    public static ArrayList execute(RootCommand rootCommand) {
        String line;
        BufferedReader stdInput;
        Process process;
        ArrayList lineList;

        line = null;
        process = null;
        lineList = new ArrayList();
        try {
            process = Runtime.getRuntime().exec(rootCommand.arguments);
        } catch (Exception e) {
            return null;
        }
        stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            while ((line = stdInput.readLine()) != null) {
                Log.d(TAG, "--> Line received: " + line);
                lineList.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "--> Full response was: " + lineList);
        return lineList;
    }
}

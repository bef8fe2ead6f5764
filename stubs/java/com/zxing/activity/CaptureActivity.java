// Stand-in for the zxing QR scanner screen: no camera is here, so it shows nothing and at once
// finishes with RESULT_CANCELED. A real scan would answer RESULT_OK with the scanned text in the
// String extra "scan_result", the key webPage / webPageNoTitle read (request code 6).
package com.zxing.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

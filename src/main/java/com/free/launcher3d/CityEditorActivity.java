/*
 * Shows a city-code field and a save button. A non-empty code is stored through LauncherPrefs and
 * the screen then closes.
 */
package com.free.launcher3d;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the weather page's city code. Saving an empty field does nothing.
 */
public class CityEditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_editor);
        final EditText cityCode = (EditText) findViewById(R.id.city_code);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a field holding only spaces counts as empty.
                String code = cityCode.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    LauncherPrefs.setWeatherCityCode(code);
                    // Finishes only after saving, so pressing save on an empty field keeps the
                    // editor open for another try.
                    finish();
                }
            }
        });
    }
}

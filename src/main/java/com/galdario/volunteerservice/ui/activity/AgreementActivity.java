/*
 * Shows the user agreement, loaded from the agreement.txt asset, with a back button that closes
 * the screen.
 */
package com.galdario.volunteerservice.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.volunteerservice.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView agreements = (TextView)findViewById(R.id.agreement);
        // readLine drops line breaks, so the only line structure comes from literal backslash-n
        // pairs in the file. They are turned into real newlines here, so a\nb shows as two lines.
        String str = getFromAssets().replace("\\n", "\n");
        agreements.setText(str);
    }

    /**
     * Joins every line of the asset with no separator between them. A missing asset makes open
     * throw, which gives an empty string.
     */
    public String getFromAssets() {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("agreement.txt"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
        } catch (Exception e) {
            // Return whatever was read before the failure
        }
        return Result;
    }
}

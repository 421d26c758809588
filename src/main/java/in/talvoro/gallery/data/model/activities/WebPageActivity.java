/*
 * Shows the activity_web_page layout. Its click handler returns to the previous screen when
 * back_ib is clicked.
 */
package in.talvoro.gallery.data.model.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import in.talvoro.gallery.R;

public class WebPageActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_ib:{
                // Uses the inherited back handling, which closes this activity.
                super.onBackPressed();
                break;
            }
        }
    }
}

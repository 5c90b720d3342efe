/*
 * Gives subclasses a helper that shows a message dialog with a positive button and an optional
 * negative button, each running an optional callback when tapped. ActionCallback is the
 * single-method hook the buttons call, and a null callback makes a button just close the dialog.
 */
package in.telsalia;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds and shows the dialog in one call. Passing null for negativeText gives a one-button
     * notice, which is how MainActivity shows its offline and failure messages; null callbacks
     * give buttons that only dismiss.
     */
    protected void showAlert(String message, String positiveText, String negativeText,
                             final ActionCallback positiveCallback,
                             final ActionCallback negativeCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveCallback != null) {
                    positiveCallback.onAction();
                }
            }
        });

        // The second button is only shown when it has a label
        if (negativeText != null && negativeText.length() > 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeCallback != null) {
                        negativeCallback.onAction();
                    }
                }
            });
        }

        builder.show();
    }

    public interface ActionCallback {
        void onAction();
    }
}

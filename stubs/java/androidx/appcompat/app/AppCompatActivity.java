/* Replacement of androidx.appcompat (androidx.appcompat:appcompat, whose resources clash with the support library's
   and stay out of aapt): the one class that the served utilcode names, its UtilsTransActivity's superclass, here on
   the support library's AppCompatActivity, whose resources the app carries. */
package androidx.appcompat.app;

public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {
}

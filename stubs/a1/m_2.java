// Stand-in for a style of a spinner drawable library that is not served here: one solid square
// that turns as ProgressBar steps the level of its indeterminate drawable.
package a1;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RotateDrawable;

public class m_2 extends RotateDrawable {
    public m_2() {
        setDrawable(new ColorDrawable(0xFFFFB300));
    }
}

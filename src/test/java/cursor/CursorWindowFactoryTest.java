/*
 * Checks that CursorWindowFactory.newCursorWindow returns a window of 1024 * 1024 that can be used
 * directly. It sets two columns, allocates one row, and reads back a string and a long.
 */
package cursor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.CursorWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CursorWindowFactoryTest {

    @Test
    public void newCursorWindowHoldsRows() {
        CursorWindow window = CursorWindowFactory.newCursorWindow("rows", 1024 * 1024);
        assertTrue(window.setNumColumns(2));
        assertTrue(window.allocRow());
        assertTrue(window.putString("oaid", 0, 0));
        assertTrue(window.putLong(42, 0, 1));
        assertEquals(1, window.getNumRows());
        assertEquals("oaid", window.getString(0, 0));
        assertEquals(42, window.getLong(0, 1));
        window.close();
    }
}

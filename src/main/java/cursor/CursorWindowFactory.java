/*
 * Wraps the CursorWindow constructor so callers can create a window from a name and a size in
 * bytes.
 */
package cursor;

import android.database.CursorWindow;

abstract public class  CursorWindowFactory {
    
    public static CursorWindow newCursorWindow(String name,long windowSize) {
        return new CursorWindow(name,windowSize);
    }
    
}

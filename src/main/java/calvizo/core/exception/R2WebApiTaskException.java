/*
 * Unchecked exception that declares no fields or constructors of its own.
 */
package calvizo.core.exception;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.DONUT)
public class R2WebApiTaskException extends RuntimeException {

}

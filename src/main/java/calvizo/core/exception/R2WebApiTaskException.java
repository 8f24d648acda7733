package calvizo.core.exception;

import android.annotation.TargetApi;

/**
 * Unchecked and with no message or cause; only its type carries meaning.
 */
@TargetApi(4)
public class R2WebApiTaskException extends RuntimeException {

}

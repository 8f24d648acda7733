/*
 * Builds a URL by appending query parameters in call order. Each key and value is form-encoded
 * with URLEncoder in the charset given at construction.
 */
package calvizo.core.net;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import calvizo.core.exception.R2SystemException;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class UrlBuilder {
    public static final class Query {
        private final String encoding;
        public final StringBuilder url;
        private boolean firstParam;

        public Query(final String initialUrl, final String encoding) {
            // The 100 extra characters of capacity leave room for a few parameters before the
            // builder must grow.
            this.url = new StringBuilder(initialUrl.length() + 100);
            this.url.append(initialUrl);

            this.encoding = encoding;

            this.firstParam = initialUrl.indexOf('?') < 0;
        }

        public final Query addParam(final String key, final String value) throws R2SystemException {
            try {
                if (this.firstParam) {
                    this.url.append('?');
                    this.url.append(URLEncoder.encode(key, this.encoding));
                    this.url.append('=');
                    this.url.append(URLEncoder.encode(value, this.encoding));
                    this.firstParam = false;
                }
                else {
                    this.url.append('&');
                    this.url.append(URLEncoder.encode(key, this.encoding));
                    this.url.append('=');
                    this.url.append(URLEncoder.encode(value, this.encoding));
                }

                return this;
            }
            catch (final UnsupportedEncodingException ex) {
                // An unknown charset name is reported only when a parameter is added, not in the
                // constructor.
                throw new R2SystemException("Unsupported encoding: " + this.encoding, ex);
            }
        }
    }
}

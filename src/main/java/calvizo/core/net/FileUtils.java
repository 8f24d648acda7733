package calvizo.core.net;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import calvizo.core.exception.R2IOException;

@TargetApi(Build.VERSION_CODES.DONUT)
public final class FileUtils {

    /**
     * Read a file to byte array.
     *
     * @param file the file to read
     * @return the file's bytes
     * @throws R2IOException if the file cannot be read
     */
    public static byte[] readFile(File file) throws R2IOException {
        byte[] data;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            // The buffer starts at 4 KB and grows as needed, so the whole file is held in memory.
            out = new ByteArrayOutputStream(4096);
            StreamUtils.copy(in, out);
            out.flush();
            data = out.toByteArray();
        } catch (IOException e) {
            // Any read failure, including a missing file, surfaces as R2IOException after both
            // streams are closed.
            throw new R2IOException(e);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
        return data;
    }
}

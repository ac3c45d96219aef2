package com.drasarel.xiaoanbao.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The Class serializeUtils was used to java serializable.
 *
 */
public class SerializeUtils {

    /**
     * Static helpers only; throwing here also blocks instantiation through reflection.
     */
    private SerializeUtils() {
        throw new AssertionError();
    }

    /**
     * deserialization object.
     * <p>
     * The file comes from by serialize.
     * </p>
     *
     * @param filePath
     *            The File Path
     * @return The object
     */
    public static Object deserialization(String filePath) {
        // Returns null on a missing file, a read failure or an unknown class. The stack trace is
        // printed and nothing is thrown, so callers must check for null and cast the result.
        Object obj = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(filePath));
            obj = ois.readObject();
            ois.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(ois);
        }
        return obj;
    }

    /**
     * serializable object.
     *
     * @param saveFilePath
     *            The File Path which to save object
     * @param obj
     *            The object to save
     */
    public static void serialization(String saveFilePath, Object obj) {
        // Unlike deserialization, failures here are rethrown as an unchecked RuntimeException
        // wrapping the cause.
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(saveFilePath));
            oos.writeObject(obj);
            oos.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. ", e);
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            IOUtils.close(oos);
        }
    }
}

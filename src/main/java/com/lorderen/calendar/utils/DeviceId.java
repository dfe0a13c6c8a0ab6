/*
 * Produces a device identifier and caches it in a file under the app's files directory.
 * getUniqueId first reads the cached value; only when it is missing or empty does it build a
 * source string from the telephony device id and a network hardware address, falling back to a
 * random UUID, then hashes it with hashString and writes the hex result back. Later calls return
 * the stored value even if the sources change. Directory, file, interface, digest, charset and
 * format names all come from Encode.decodeToString.
 */
package com.lorderen.calendar.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceId {
    private static final String cacheDirName = Encode.decodeToString(new byte[]{});

    private static final String idFileName = Encode.decodeToString(new byte[]{});

    /**
     * Each byte becomes hex: negatives are shifted into 0..255, so -1 becomes 255 and gives ff,
     * and values under 16 get a decoded prefix before their single digit. decode picks upper or
     * lower case.
     */
    public static String bytesToHex(byte[] bytes, boolean decode) {
        StringBuffer sb = new StringBuffer();
        for (int i =0; i <bytes.length;i ++){
            int b = bytes[i];
            if (b<0){
                b += 256;
            }
            if (b < 16) {
                sb.append(Encode.decodeToString(new byte[]{}));
            }
            sb.append(Integer.toHexString(b));
        }

        String hex = sb.toString();
        return ( decode ? hex.toUpperCase() : hex.toLowerCase() );
    }

    public static String getUniqueId(Context context) {final String phoneSerial=new String();
        final String identifier;
        final String macAddress;
        String storedId = readStoredId(context);
        StringBuffer idBuff = new StringBuffer();
        // Null means the file could not be read and empty means it holds nothing; both lead to a
        // new id.
        if (storedId == null ||new String().equals(storedId)) {
            try {
                // Each source is tried on its own and an exception just leaves it out, so one
                // failing source still lets the other contribute.
                identifier = getPhoneDeviceId(context);
                idBuff.append(identifier);
            } catch (Exception e) {
            }

            try {
                macAddress = getMacAddress(context).replace(Encode.decodeToString(new byte[]{}), phoneSerial);
                idBuff.append(macAddress);
            } catch (Exception e) {
            }

            // When neither source added text, a random UUID with a decoded substring removed is
            // hashed instead, so that id stays the same only because it is written to the file.
            if (idBuff.length() <= 0) {
                idBuff.append(UUID.randomUUID().toString().replace(Encode.decodeToString(new byte[]{}), phoneSerial));
            }

            // The hash is stored only when the source text is non-empty.
            storedId = hashString(idBuff.toString(), false);
            if (idBuff.length() > 0) {
                writeStoredId(storedId, context);
            }
        }
        return storedId;
    }

    /**
     * Creates the directory on demand so both reading and writing can use the returned path.
     */
    private static File getIdFile(Context context) {
        File dir = new File(context.getFilesDir(), cacheDirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, idFileName);
    }

    @SuppressLint("MissingPermission")
    private static String getPhoneDeviceId(Context context) {
        // Without READ_PHONE_STATE an empty string is returned and TelephonyManager is not called.
        if (!ApkTool.hasPermission(context,Manifest.permission.READ_PHONE_STATE)) {
            return new String();
        }
        return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    private static String getMacAddress(Context context) {
        StringBuffer buffer = new StringBuffer();
        try {
            // Tries one interface name, then a second if the first is absent; with neither, an
            // empty string is returned.
            NetworkInterface iF = NetworkInterface.getByName(Encode.decodeToString(new byte[]{}));
            if (iF == null) {
                iF = NetworkInterface.getByName(Encode.decodeToString(new byte[]{}));
            }
            if (iF == null)
                return new String();

            byte[] addr = iF.getHardwareAddress();
            for (byte b : addr) {
                // Each address byte is formatted with a decoded pattern, and the final character
                // of the joined text is then removed.
                buffer.append(String.format(Encode.decodeToString(new byte[]{}), b));
            }
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }

            return buffer.toString();
        } catch (SocketException e) {
        }
        return new String();
    }

    /**
     * Null text gives an empty string; a digest failure is swallowed and also gives an empty
     * string.
     */
    public static String hashString(String text, boolean decode) {
        String hash = new String();
        if (text != null) {
            try {
                MessageDigest md = MessageDigest.getInstance(Encode.decodeToString(new byte[]{}));
                hash = bytesToHex(  md.digest(text.getBytes()), decode);
            } catch (Exception e) {
            }
        }
        return hash;
    }

    /**
     * Reads the whole file character by character; any IOException, including a missing file on
     * first run, returns null.
     */
    public static String readStoredId(Context context) {
        File idFile = getIdFile(context);
        StringBuffer mStoredId = new StringBuffer();
        try {
            FileInputStream is = new FileInputStream(idFile);
            InputStreamReader isr = new InputStreamReader(is, Encode.decodeToString(new byte[]{}));
            Reader reader = new BufferedReader(isr);
            int ch;
            while ((ch = reader.read()) > -1) {
                mStoredId.append((char) ch);
            }
            reader.close();
            return mStoredId.toString();

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Overwrites the id file; write failures are ignored, so a later call will build the id again.
     */
    public static void writeStoredId(String mStoredId, Context context) {
        File idFile = getIdFile(context);
        try {

            FileOutputStream os = new FileOutputStream(idFile);
            OutputStreamWriter osw = new OutputStreamWriter(os, Encode.decodeToString(new byte[]{}));

            osw.write(mStoredId);
            osw.close();
        } catch (IOException e) { }
    }
}

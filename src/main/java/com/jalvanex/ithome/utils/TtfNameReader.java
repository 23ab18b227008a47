package com.jalvanex.ithome.utils;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the naming table of a TrueType file into a map from name ID to string.
 */
@SuppressLint("UseSparseArrays")
public class TtfNameReader {

    private static class TableDirectoryEntry {
        String tag;
        int checksum;
        int offset;
        int length;
    }

    private static class NameTableHeader {
        int format;
        int count;
        int stringOffset;
    }

    private static class NameRecord {
        int platformId;
        int encodingId;
        int languageId;
        int nameId;
        int length;
        int offset;
    }

    // NAME ID
    public static int COPYRIGHT_ID = 0;
    public static int FAMILY_ID = 1;
    public static int SUBFAMILY_ID = 2;
    public static int UNIQUE_ID = 3;
    public static int FULL_NAME_ID = 4;
    public static int VERSION_ID = 5;
    public static int POSTSCRIPT_ID = 6;
    public static int TRADEMARK_ID = 7;
    public static int MANUFACTURER_ID = 8;
    public static int DESIGNER_ID = 9;
    public static int DESCRIPTION_ID = 10;
    public static int VENDOR_URL_ID = 11;
    public static int DESIGNER_URL_ID = 12;
    public static int LICENSE_ID = 13;
    public static int LICENSE_URL_ID = 14;

    private Map<Integer, String> nameTable = new HashMap<>();

    /**
     * Get the font full name
     *
     * @return the font full name
     */
    public String getFontName() {
        // Returns the full name first, then the family name, and otherwise null.
        if (nameTable.containsKey(FULL_NAME_ID)) {
            return nameTable.get(FULL_NAME_ID);
        } else if (nameTable.containsKey(FAMILY_ID)) {
            return nameTable.get(FAMILY_ID);
        } else {
            return null;
        }
    }

    /**
     * Get the name information
     *
     * @param id name ID
     * @return the name information
     */
    public String getName(int id) {
        if (nameTable.containsKey(id)) {
            return nameTable.get(id);
        }
        return null;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, String> getNameTable() {
        return nameTable;
    }

    /**
     * Read name information from the file.
     *
     * @param path file path
     * @throws IOException exception
     */
    public void loadFromFile(String path) throws IOException {
        // The table is cleared first, so a failed load leaves only what was read before the error.
        nameTable.clear();

        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            parseNameTable(file);
        } finally {
            // If opening failed, file is null and the resulting close error is swallowed, so the
            // IOException from opening still propagates.
            try {
                file.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Read name information table
     *
     * @param file the font file for reading
     * @throws IOException exception
     */
    private void parseNameTable(RandomAccessFile file) throws IOException {
        // read the offset table header
        int majorVersion = file.readShort();
        int minorVersion = file.readShort();
        int tables = file.readShort();

        // Values are read big-endian. Only sfnt version 1.0 is parsed, and any other version
        // leaves the table empty.
        if (majorVersion != 1 || minorVersion != 0) {
            return;
        }

        // traverse the table names
        // skip searchRange, entrySelector and rangeShift
        file.seek(12L);
        boolean result = false;
        byte[] tagBuf = new byte[4];
        TableDirectoryEntry tableDirectoryEntry = new TableDirectoryEntry();
        // Each directory entry is 16 bytes: tag, checksum, offset and length. The entry object is
        // reused, so after the break it holds the name table's values.
        for (int i = 0; i < tables; i++) {
            file.read(tagBuf);
            tableDirectoryEntry.tag = new String(tagBuf);
            tableDirectoryEntry.checksum = file.readInt();
            tableDirectoryEntry.offset = file.readInt();
            tableDirectoryEntry.length = file.readInt();
            if ("name".equalsIgnoreCase(tableDirectoryEntry.tag)) {
                result = true;
                break;
            }

            // false check
            if (tableDirectoryEntry.tag == null ||
                    tableDirectoryEntry.tag.length() == 0) {
                break;
            }
        }

        // do not found the name table segment
        if (!result) {
            return;
        }

        // go to the start position, read name table
        file.seek(tableDirectoryEntry.offset);
        NameTableHeader nameTableHeader = new NameTableHeader();
        nameTableHeader.format = file.readShort();
        nameTableHeader.count = file.readShort();
        nameTableHeader.stringOffset = file.readShort();

        NameRecord nameRecord = new NameRecord();
        // Each name record is six shorts (12 bytes). The position is saved so the string read can
        // jump away and then come back.
        for (int i = 0; i < nameTableHeader.count; i++) {
            nameRecord.platformId = file.readShort();
            nameRecord.encodingId = file.readShort();
            nameRecord.languageId = file.readShort();
            nameRecord.nameId = file.readShort();
            nameRecord.length = file.readUnsignedShort();
            nameRecord.offset = file.readUnsignedShort();

            // fetch the next name record position
            long nextNamePos = file.getFilePointer();

            // move to Name Strings section, read data
            byte[] buf = new byte[nameRecord.length];
            // The string address is table offset + stringOffset + record offset, for example 4096
            // + 78 + 20 = 4194.
            file.seek(tableDirectoryEntry.offset + nameRecord.offset +
                    nameTableHeader.stringOffset);
            file.read(buf);

            // set the name table
            String data = new String(buf, "utf-16");
            // Decoding as "utf-16" without a BOM reads big-endian. Later records with the same
            // name ID replace earlier ones, whatever their platform or language.
            nameTable.put(nameRecord.nameId, data);

            // resume, read the next name record
            file.seek(nextNamePos);
        }
    }

    @Override
    public String toString() {
        return nameTable.toString();
    }

}

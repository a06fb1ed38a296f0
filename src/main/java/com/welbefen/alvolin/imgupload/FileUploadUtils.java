/*
 * Turns one path or a list of paths into a new list of File objects, in input order, without
 * checking that any file exists.
 */
package com.welbefen.alvolin.imgupload;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUploadUtils {
    public static List<File> uploadFile(String filePath) {
        List<File> fileList = new ArrayList<>();
        File file = new File(filePath);
        fileList.add(file);

        return fileList;
    }

    public static List<File> uploadFile(List<String> path) {
        List<File> fileList = new ArrayList<>();
        // An empty path list gives an empty result, and duplicate paths give duplicate entries.
        for (String s : path) {
            File file = new File(s);
            fileList.add(file);
        }
        return fileList;
    }
}

package com.renlevex.visiomoveessential.utils;

import java.io.File;

public class FileUtils {

    /**
     * Depth-first search. Names match by substring, so "a.txt" also matches "data.txt". The first
     * hit in listFiles order, which is not sorted, wins.
     */
    public static File findFile(File directory, String fileName) {
        File searchedFile = null;

        if (directory.isFile()) {
            if (directory.getName().contains(fileName)) {
                searchedFile = directory;
            }
        } else if (directory.isDirectory()) {
            File list[] = directory.listFiles();
            for (File child : list) {
                searchedFile = findFile(child, fileName);
                if (searchedFile != null) {
                    // File found, leave the loop
                    break;
                }
            }
        }

        return searchedFile;
    }

    // Delete a file or a directory and all sub directories and files
    public static void deleteRecursively(File file) {

        // Recursively delete all sub directories
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (File child : list) {
                deleteRecursively(child);
            }
        }

        // For a file or directory that is now empty, delete it
        file.delete();
    }

    /**
     * The root itself is checked first, by substring of its name. Only subdirectories are
     * searched. A root that is missing or a plain file gives null.
     */
    public static File findDirectory (File rootDirectory, String nameDirectory) {
        File searchedDirectory = null;
        if (rootDirectory.isDirectory() && rootDirectory.getName().contains(nameDirectory)) {
            searchedDirectory = rootDirectory;
        } else if (rootDirectory.isDirectory()) {
            // root directory is not what we expected
            // looking into the contained directories
            File list[] = rootDirectory.listFiles();
            for (File child : list) {
                if (child.isDirectory()) {
                    searchedDirectory = findDirectory(child, nameDirectory);
                    if (searchedDirectory != null) {
                        // Directory found, leave the loop
                        break;
                    }
                }
            }
        }

        return searchedDirectory;
    }
}

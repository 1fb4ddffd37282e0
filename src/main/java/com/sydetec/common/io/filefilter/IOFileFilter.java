package com.sydetec.common.io.filefilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * An interface which brings the FileFilter and
 * FilenameFilter interfaces together.
 */
public interface IOFileFilter extends FileFilter, FilenameFilter {
    /**
     * Checks to see if the File should be accepted by this filter.
     *
     * @param file
     *            the {@link File} to check
     * @return true if this file matches the test
     */
    @Override
    boolean accept(File file);

    /**
     * Checks to see if the File should be accepted by this filter.
     *
     * @param dir
     *            the directory File to check
     * @param name
     *            the filename within the directory to check
     * @return true if this file matches the test
     */
    @Override
    boolean accept(File dir, String name);

}

package com.dormetro.criketphotosuit.vb1.data.model;

/**
 * Remembers, for the life of the process, that the update prompt has been shown.
 */
public class UpdateState {
    /**
     * Starts false in every new process. Nothing here saves it.
     */
    public static boolean dialogShown;
}

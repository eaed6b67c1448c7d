/*
 * Holds four flags recording which authentication-related calls were seen in scanned source; all
 * start false and are set by callers through the Lombok setters.
 */
package com.zalralin.sca.library.inspection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Represents any information about authentication found in source.
 */
@Getter
@Setter
@EqualsAndHashCode
public final class InspectionAuthentication {
    /**
     * Lombok drops the is prefix for boolean fields, so the accessors are
     * isGetUserDataMethodUsageFound() and setGetUserDataMethodUsageFound(boolean), and likewise
     * for the others.
     */
    private boolean isGetUserDataMethodUsageFound;

    private boolean isGetChannelCredMethodUsageFound;

    private boolean isStoreChannelCredDataMethodUsageFound;

    private boolean isVoiceKeyboardApiUsageFound;

    // Reported under its name as part of InspectionData.
    @Override
    public String toString() {
        // This replaces the generated method, so a new field appears here only if added by hand.
        return "InspectionData.Authentication(isGetUserDataMethodUsageFound=" + isGetUserDataMethodUsageFound
                + ", isGetChannelCredMethodUsageFound=" + isGetChannelCredMethodUsageFound
                + ", isStoreChannelCredDataMethodUsageFound=" + isStoreChannelCredDataMethodUsageFound
                + ", isVoiceKeyboardApiUsageFound=" + isVoiceKeyboardApiUsageFound + ")";
    }
}

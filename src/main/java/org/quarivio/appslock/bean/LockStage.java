package org.quarivio.appslock.bean;

import org.quarivio.libappslock.R;

/**
 * The steps of recording a new pattern, each with the tip shown above the dots.
 */
public enum LockStage {

    Introduction(R.string.lock_recording_intro_header),
    ChoiceTooShort(R.string.lock_recording_incorrect_too_short),
    NeedToConfirm(R.string.lock_need_to_confirm),
    ConfirmWrong(R.string.lock_need_to_confirm_wrong);

    public final int headerMessage;

    LockStage(int headerMessage) {
        this.headerMessage = headerMessage;
    }
}

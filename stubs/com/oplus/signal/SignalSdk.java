// Stand-in for the OPPO game-info signal SDK (a device service, not rebuilt here): only what the
// project calls. It keeps the game info that it is sent and resumes the caller.
package com.oplus.signal;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SignalSdk {

    public static final SignalSdk INSTANCE = new SignalSdk();
    /** The game info sent so far, as sent. */
    public final List<String> gameInfo = new CopyOnWriteArrayList<>();

    private SignalSdk() {
    }

    public Object sendGameInfo(Context context, String packageName, String gameInfo, Continuation<? super Unit> continuation) {
        this.gameInfo.add(gameInfo);
        continuation.resumeWith(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}

/*
 * Platform stand-in handlers of the picture host. Pictures that BitmapUtil
 * loads go to the stand-in's "upload/" path (the "upload.url" setting), which holds none, so the
 * screens show their placeholders and no picture request leaves this machine.
 */
package com.dallavan.hcn.platform.handlers;

import com.dallavan.hcn.platform.PlatformServer;

public class CommonHandlers implements PlatformServer.Handlers {

    @Override
    public void register(PlatformServer p) {
        p.base("upload.url", "upload/");
    }
}

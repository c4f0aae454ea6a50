package app.animate.effect;

import app.message.BaseRequest;

/**
 * The IScreen.finishScroll request; it carries only the base fields.
 */
public class IcsRenderMessage extends BaseRequest {
}

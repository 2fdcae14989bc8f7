package com.tordalia.app.event;

/**
 * Posted by ForgetPassActivity once the SMS code is sent; starts the resend countdown.
 */
public class SendCodeEvent {
}

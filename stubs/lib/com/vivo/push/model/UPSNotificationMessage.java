// Stand-in for the vivo push SDK (com.vivo.push, not served here): a notification the user tapped.
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {
}

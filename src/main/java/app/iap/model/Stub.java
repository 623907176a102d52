/*
 * Empty serializable type that Bundle2 holds as its header.
 */
package app.iap.model;

import java.io.Serializable;

public class Stub implements Serializable {
}

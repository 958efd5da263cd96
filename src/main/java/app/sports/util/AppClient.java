/*
 * The client organisations a build of the app is branded for, BASE being the app's own; ordinal
 * values follow the declaration order.
 */
package app.sports.util;

public enum AppClient {
    BASE,
    RFEN,
    FFRM,
    YFL,
    COTIF,
    AWFL,
    USL,
    MARIANISTAS,
    ALANDALUS,
    AFES,
    LOB,
    REVENTADOS
}

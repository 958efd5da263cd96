/*
 * Enumerates the team identifiers; ordinal values follow the declaration order.
 */
package app.sports.util;

public enum Team {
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

// Stand-in for CobbleDollars' player interface, which that mod adds to the server player.
// The stand-in server player (class_3222) carries the balance behind it.
package fr.harmex.cobbledollars.common.utils;

import java.math.BigInteger;

public interface CobbleDollarsPlayer {
    BigInteger cobbleDollars$getCobbleDollars();

    void cobbleDollars$setCobbleDollars(BigInteger amount);
}

package com.vellavex.wifimapper.enums;

//ENUMERATOR SORTING MODE
public enum SORT_MODE {
    DEFAULT,
    SIG_STRENGTH,
    CHANNEL,
    ALPHABET
}

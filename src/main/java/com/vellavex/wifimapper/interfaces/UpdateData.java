package com.vellavex.wifimapper.interfaces;

//INTERFACE TO IMPLEMENT FOR DATA UPDATE CALLBACKS
public interface UpdateData {
    void update();
}

package com.xvideostudio.videoeditor.activity;


public class Tools {
}

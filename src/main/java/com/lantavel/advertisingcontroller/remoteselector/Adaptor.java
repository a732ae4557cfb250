/*
 * Contract that RemoteSelector needs from an ad class: the name of its save file and its fallback
 * list of method names.
 */
package com.lantavel.advertisingcontroller.remoteselector;

import java.util.List;

public interface Adaptor {
    String fileName(); // 設定保存ファイル名
    List<String> defaultSelector(); // デフォルトのセレクター
}

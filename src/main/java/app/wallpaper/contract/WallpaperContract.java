package app.wallpaper.contract;

/**
 * 壁纸模块的空标记接口。
 */
public interface WallpaperContract {
}

// Stand-in for the BigImageViewer (ImagePreview) library (not served by any registry here): only the members this app calls.
package cc.shinichi.library.view.listener;

/**
 * Page events of the preview. The stand-in pages by tap, so only onPageSelected is reported.
 */
public interface OnBigImagePageChangeListener {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}

/*
 * Holds one command's tag, off and on image names, command type and subcategory, set by the
 * constructor. All instances share one handler created when the class loads.
 */
package com.fentavia.iwritemusic.SceneEditorView;

class iWMCommandReference {
    short tag;
    String offImage;
    String onImage;
    /**
     * Subcategory value for commands that belong to no subcategory.
     */
    static final short NoSubCategory = 0;

    short
    commandType;
    short
    subCategory;
    static final
    iWMCommandReferenceHandler
    referenceHandler = new iWMCommandReferenceHandler();
    iWMCommandReference(
            short tag,
            String offImage,
            String onImage,
            short commandType,
            short subCategory)
    {
        this.tag=tag;
        this.offImage=offImage;
        this.onImage=onImage;
        this.commandType=commandType;
        this.subCategory = subCategory;
    }
}

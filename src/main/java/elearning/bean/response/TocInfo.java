/*
 * Models one table-of-contents node of a courseware tree (chapter, section, video or divider line)
 * that is also an upload task and a multi-type list item. The string type field drives everything:
 * getItemType maps it to the int view type, and that result decides equality, whether hasNext
 * looks at a flag or at the children, and which checks the builder runs. Nodes are made through
 * TocBuilder, which validates required fields and gives each video a random unique key. Local file
 * state is tied to the upload flow: clearing localUrl deletes the stored file, and setRecordUrl
 * swaps the local copy for the remote URL.
 */
package elearning.bean.response;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obrario.libcommon.utils.ListUtil;

import elearning.qsjs.courseware.cache.TocSelectionManager;
import elearning.qsjs.courseware.upload.UploadTask;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class TocInfo extends UploadTask implements MultiItemEntity, Serializable {
    public final static int CHAPTER = 0;
    public final static int SECTION = 1;
    public final static int VIDEO = 2;
    public final static int DIVIDE_LINE = -2;
    public final static String SCHAPTER = "chapter";
    public final static String SSECTION = "section";
    public final static String SVIDEO = "video";
    public final static String SDIVIDE = "divide";
    /**
     * Display name; the builder requires it for every non-divider node.
     */
    private String name;
    /**
     * One of the SCHAPTER, SSECTION, SVIDEO or SDIVIDE strings; this is the stored form, and the
     * int constants are derived from it on demand.
     */
    private String type;
    private Long size;
    private List<TocInfo> subTocInfo;
    /**
     * Only read for videos by hasNext; null there counts as false.
     */
    private Boolean hasNextTocKey;
    private Boolean original;
    private Integer contentId;
    private String contentUrl;
    /**
     * Set by the builder for videos only and used by equals as their identity.
     */
    private String uniqueKey;
    private String localUrl;

    // transient 的成员不会被序列化
    private transient TocInfo parent;

    public TocInfo() {
    }

    @Override
    public int getItemType() {
        // Any string other than the four known values leaves -1, which matches none of the int
        // constants. The type must be set before this is called, because a switch on a null String
        // throws NullPointerException.
        int type = -1;
        switch (this.type) {
            case SCHAPTER:
                type = CHAPTER;
                break;
            case SSECTION:
                type = SECTION;
                break;
            case SVIDEO:
                type = VIDEO;
                break;
            case SDIVIDE:
                type = DIVIDE_LINE;
                break;
        }
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getContentId() {
        return contentId;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Boolean getOriginal() {
        return original;
    }

    public void setOriginal(Boolean original) {
        this.original = original;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public List<TocInfo> getSubTocInfo() {
        return subTocInfo;
    }

    public void setSubTocInfo(List<TocInfo> subTocInfo) {
        this.subTocInfo = subTocInfo;
    }

    public void setParent(TocInfo parent) {
        this.parent = parent;
    }

    public TocInfo getParent() {
        return parent;
    }

    public Boolean getHasNextTocKey() {
        return hasNextTocKey;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        // Only a change from a stored path to null removes the old file; replacing one path with
        // another, or setting null twice, deletes nothing.
        if (localUrl == null && this.localUrl != null) {
            File f = new File(this.localUrl);
            if (f.exists()) {
                f.delete();
            }
        }

        this.localUrl = localUrl;
    }

    @Override
    public boolean equals(Object o) {
        // A video with a non-empty unique key compares by key alone, so two distinct objects built
        // for the same video match; every other node, and any non-TocInfo argument, falls back to
        // the superclass equality.
        if (getItemType() != VIDEO || !(o instanceof TocInfo) ||
                TextUtils.isEmpty(getUniqueKey())) {
            return super.equals(o);
        } else {
            TocInfo tocInfo = (TocInfo) o;
            return getUniqueKey().equals(tocInfo.getUniqueKey());
        }
    }

    public void setHasNextTocKey(Boolean hasNextTocKey) {
        this.hasNextTocKey = hasNextTocKey;
    }

    public boolean isChosen() {
        // Relies on equals above, so a video counts as chosen whenever its unique key matches the
        // current selection, even if it is a different instance.
        TocInfo current = TocSelectionManager.getInstance().getCurrentToc();
        return this.equals(current);
    }

    public boolean hasNext() {
        // Chapters and dividers always fall through and return false.
        boolean result = false;
        if (getItemType() == VIDEO) {
            if (getHasNextTocKey() != null) {
                // Unboxing happens only after the null check, so a missing flag yields false
                // instead of throwing.
                result = getHasNextTocKey();
            }
        } else if (getItemType() == SECTION) {
            // A section has a next item exactly when it has at least one child; a null list counts
            // as empty.
            if (!ListUtil.isEmpty(getSubTocInfo())) {
                result = true;
            }
        }

        return result;
    }

    public static class TocBuilder {
        /**
         * Each builder owns one instance, so calling build twice returns the same object.
         */
        private TocInfo tocInfo;

        public TocBuilder() {
            tocInfo = new TocInfo();
        }

        public TocBuilder setName(String name) {
            tocInfo.setName(name);
            return this;
        }

        public TocBuilder setParent(TocInfo parent) {
            tocInfo.setParent(parent);
            return this;
        }

        public TocBuilder setSize(Long size) {
            tocInfo.setSize(size);
            return this;
        }

        public TocBuilder setLocalUrl(String localUrl) {
            // The same path also becomes the upload task's file path, so the file that is uploaded
            // is the one shown locally.
            tocInfo.setLocalUrl(localUrl);
            tocInfo.setFilePath(localUrl);
            return this;
        }

        public TocBuilder setContentUrl(String contentUrl) {
            tocInfo.setContentUrl(contentUrl);
            return this;
        }

        public TocBuilder setHasNextTocKey(boolean hasNextTocKey) {
            tocInfo.setHasNextTocKey(hasNextTocKey);
            return this;
        }

        public TocBuilder setOriginal(boolean original) {
            tocInfo.setOriginal(original);
            return this;
        }

        public TocBuilder setCreatedTime(long createdTime) {
            tocInfo.setCreatedTime(createdTime);
            return this;
        }

        public TocBuilder setType(int type) {
            // An int that matches no constant leaves the type unset, and build will then fail its
            // type check.
            switch (type) {
                case CHAPTER:
                    tocInfo.setType(SCHAPTER);
                    break;
                case SECTION:
                    tocInfo.setType(SSECTION);
                    break;
                case VIDEO:
                    tocInfo.setType(SVIDEO);
                    break;
                case DIVIDE_LINE:
                    tocInfo.setType(SDIVIDE);
                    break;
            }
            return this;
        }

        public TocInfo build() {
            // Dividers skip every check and may have no name or parent.
            if (tocInfo.getItemType() != DIVIDE_LINE) {
                checkNotNull(tocInfo.getType());
                checkNotNull(tocInfo.getName());

                // chapter, section and video items need a parent
                if ((tocInfo.getItemType() & (SECTION | VIDEO)) == tocInfo.getItemType()) {
                    checkNotNull(tocInfo.parent);
                }

                if (tocInfo.getItemType() == VIDEO) {
                    checkNotNull(tocInfo.getSize());
                    // A fresh random key is assigned at every build, so two builds of the same
                    // file are never equal by key.
                    tocInfo.setUniqueKey(UUID.randomUUID().toString());
                }
            }

            return tocInfo;
        }

        private void checkNotNull(Object o) {
            if (o == null) {
                throw new NullPointerException();
            }
        }
    }

    @Override
    public void setRecordUrl(String url) {
        // After an upload the node points at the remote URL instead of the local copy.
        setContentUrl(url);

        // Deletes the local file here, so the following setLocalUrl(null) finds it already gone
        // and deletes nothing more.
        File f = new File(getLocalUrl());
        if (f.exists()) {
            f.delete();
        }
        setLocalUrl(null);
        // Clears the upload task's path as well, keeping it in line with localUrl.
        setFilePath(null);
    }
}

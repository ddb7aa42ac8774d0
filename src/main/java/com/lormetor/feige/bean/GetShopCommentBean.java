/*
 * Models a shop's review data: the result pairs a ShopStar summary of ratings and counts with a
 * list of comments. Each comment carries reviewer details, ratings, text, the shop's reply and a
 * list of ImagePath entries. Nested data is reached by getResult, then getShopStar or
 * getCommentList, then getImagePathList, and any link in that chain can be null when unset.
 * ImagePath exposes its path only through toString.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * result is the only field this class adds to BaseBean, and it starts null.
 */
public class GetShopCommentBean extends BaseBean {

    private ShopComment result;

    public ShopComment getResult() {
        return result;
    }

    public void setResult(ShopComment result) {
        this.result = result;
    }

    /**
     * Inner class; commentList is returned and stored as the same list object with no copy made
     * here.
     */
    public class ShopComment{
        private ShopStar shopStar;
        private List<MyCommentList> commentList;

        public ShopStar getShopStar() {
            return shopStar;
        }

        public void setShopStar(ShopStar shopStar) {
            this.shopStar = shopStar;
        }

        public List<MyCommentList> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<MyCommentList> commentList) {
            this.commentList = commentList;
        }
    }

    /**
     * Ratings are floats and counts are ints, all 0 until set. allStar is stored rather than
     * derived from serviceStar and foodStar, so changing one rating does not update it.
     */
    public class ShopStar{
        private float serviceStar;
        private float foodStar;
        private float allStar;     //综合平均分
        private int commentNum;
        private int goodNum;
        private int midNum;
        private int badNum;
        private int shopUid;

        public int getShopUid() {
            return shopUid;
        }

        public void setShopUid(int shopUid) {
            this.shopUid = shopUid;
        }

        public float getServiceStar() {
            return serviceStar;
        }

        public void setServiceStar(float serviceStar) {
            this.serviceStar = serviceStar;
        }

        public float getFoodStar() {
            return foodStar;
        }

        public void setFoodStar(float foodStar) {
            this.foodStar = foodStar;
        }

        public float getAllStar() {
            return allStar;
        }

        public void setAllStar(float allStar) {
            this.allStar = allStar;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public int getGoodNum() {
            return goodNum;
        }

        public void setGoodNum(int goodNum) {
            this.goodNum = goodNum;
        }

        public int getMidNum() {
            return midNum;
        }

        public void setMidNum(int midNum) {
            this.midNum = midNum;
        }

        public int getBadNum() {
            return badNum;
        }

        public void setBadNum(int badNum) {
            this.badNum = badNum;
        }
    }

    /**
     * state and shopUid are ints that read 0 when unset. reply and replyTime stay null until set,
     * so a missing reply shows as null rather than an empty string.
     */
    public class MyCommentList{
        private int state;
        private String orderSn;
        private String headImage;
        private String memberName;
        //评论人用户ID
        private int memberUid;
        //评论uid
        private int uid;
        private int shopUid;
        //店铺的回复
        private String reply;
        //回复时间
        private String replyTime;
        //评价时间
        private String addTime;
        //服务评分
        private float serviceStar;
        //食物评分
        private float foodStar;
        //评论内容
        private String content;
        //图片地址
        private List<ImagePath> imagePathList;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getShopUid() {
            return shopUid;
        }

        public void setShopUid(int shopUid) {
            this.shopUid = shopUid;
        }

        /**
         * Returns the stored list directly; it is null when no images were set, so check it before
         * iterating.
         */
        public List<ImagePath> getImagePathList() {
            return imagePathList;
        }

        public void setImagePathList(List<ImagePath> imagePathList) {
            this.imagePathList = imagePathList;
        }

        /**
         * Returns the stored int with no mapping to named states.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        /**
         * Per-comment ratings are floats defaulting to 0.0, so an unset rating reads as zero
         * stars.
         */
        public float getFoodStar() {
            return foodStar;
        }

        public void setFoodStar(float foodStar) {
            this.foodStar = foodStar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public int getMemberUid() {
            return memberUid;
        }

        public void setMemberUid(int memberUid) {
            this.memberUid = memberUid;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public float getServiceStar() {
            return serviceStar;
        }

        public void setServiceStar(float serviceStar) {
            this.serviceStar = serviceStar;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }
    }

    /**
     * 评论图片；ShopFragment2 把它接在 Utils.BaseImgUrl 后面，所以 toString 给出相对地址
     */
    public class ImagePath{
        /**
         * No getter or setter exists, so toString is the only way this class exposes the path.
         */
        private String imagePath;

        /**
         * Returns the raw field, which is null when unset, and string concatenation with null
         * yields the text "null".
         */
        @Override
        public String toString() {
            return imagePath;
        }
    }
}

/*
 * Builds the main menu screen for the photo editor on an AndEngine scene and turns taps on its
 * buttons into activity actions. loadResource must run before attach, because attach reads the
 * size of each texture region to scale and place its sprite. attach lays the screen out from the
 * bottom up: a row of three buttons at the bottom edge, then two wider buttons, then the photo
 * strip, then the title centred in the space left above. Ad and setting buttons sit at the top
 * right, and two ad icons cross-fade forever through two methods that call each other.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.content.Intent;

import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.base.BaseSpriteMenu;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.IButtonSprite;

import java.util.ArrayList;

import mylibsutil.myinterface.IHandler;
import mylibsutil.util.UtilLib;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * Acts as the IButtonSprite listener for every BaseSpriteMenu it creates, so all button taps
 * arrive in onClick below.
 */
public class MenuScene   implements IButtonSprite {

    private MenuActivity menuActivity;
    private VertexBufferObjectManager bufferObjectManager;
    private Scene mainScene;

    /**
     * Texture regions stay null until loadResource fills them, and attach dereferences every one
     * of them.
     */
    ITextureRegion bg, btnMakeup, btnPhotoFrame, btnPhotoCollage, btnGallery, btnRate, btnAd, itemAd1, itemAd2, btnSetting,  txtTitle,
            photo;

    /**
     * Collects each atlas that loadTextureRegion creates, so the textures of this screen are held
     * together in one list.
     */
    private ArrayList<BitmapTextureAtlas> mListBitmapTextureAtlas;
    /**
     * The buffer manager and scene are read from the activity once here, so the activity must
     * already have created its main scene.
     */
    public MenuScene(MenuActivity menuActivity) {

        this.menuActivity = menuActivity;
        mListBitmapTextureAtlas = new ArrayList<>();
        bufferObjectManager = menuActivity.getVertexBufferObjectManager();
        mainScene = menuActivity.getMainScene();
    }
    public void loadResource() {
        // Each call passes the region's width and height in design pixels, and attach later scales
        // those sizes to the real screen.
        bg = menuActivity.loadTextureRegion("menu/", "bg.png", 720, 1280, mListBitmapTextureAtlas);
        btnMakeup = menuActivity.loadTextureRegion("menu/", "btnMakeup.png", 360, 267, mListBitmapTextureAtlas);
        btnPhotoFrame = menuActivity.loadTextureRegion("menu/", "btnPhotoFrame.png", 360, 267, mListBitmapTextureAtlas);
        btnPhotoCollage = menuActivity.loadTextureRegion("menu/", "btnPhotoCollage.png", 240, 266, mListBitmapTextureAtlas);
        btnGallery = menuActivity.loadTextureRegion("menu/", "btnGallery.png", 240, 266, mListBitmapTextureAtlas);
        btnRate = menuActivity.loadTextureRegion("menu/", "btnRate.png", 240, 266, mListBitmapTextureAtlas);
        btnAd = menuActivity.loadTextureRegion("menu/", "btnAd.png", 100, 100, mListBitmapTextureAtlas);
        itemAd1 = menuActivity.loadTextureRegion("menu/", "itemAd1.png", 100, 100, mListBitmapTextureAtlas);
        itemAd2 = menuActivity.loadTextureRegion("menu/", "itemAd2.png", 100, 100, mListBitmapTextureAtlas);
        btnSetting = menuActivity.loadTextureRegion("menu/", "btnSetting.png", 92, 100, mListBitmapTextureAtlas);
        txtTitle = menuActivity.loadTextureRegion("menu/", "txtTitle.png", 506, 124, mListBitmapTextureAtlas);
        photo = menuActivity.loadTextureRegion("menu/", "photo.png", 720, 436, mListBitmapTextureAtlas);

    }

    private boolean isClickButton = false;
    public void attach() {
        isClickButton = false;

        // Binding on action-down keeps move and up events going to the area that received the down
        // event, and front-to-back traversal tests the top-most areas first.
        mainScene.setTouchAreaBindingOnActionDownEnabled(true);
        mainScene.setOnAreaTouchTraversalFrontToBack();
        // A transparent full-screen rectangle is the common parent of every menu sprite, so only
        // its children are visible.
        mRectangle = new Rectangle(0, 0, ConfigScreen.SCREENWIDTH, ConfigScreen.SCREENHEIGHT, menuActivity.getVertexBufferObjectManager());
        mRectangle.setColor(Color.TRANSPARENT);
        mainScene.attachChild(mRectangle);
        //bg
        Sprite bg_SP = new Sprite(0, 0, bg, menuActivity.getVertexBufferObjectManager());
        bg_SP.setWidth(ConfigScreen.SCREENWIDTH);
        bg_SP.setHeight(ConfigScreen.SCREENHEIGHT);
        mRectangle.attachChild(bg_SP);
        //btnPhotoCollage, sizes scaled from a 720px wide design
        float w = ConfigScreen.SCREENWIDTH * btnPhotoCollage.getWidth() / AppConst.SCREEN_ORIGIN_WIDTH;
        float h = btnPhotoCollage.getHeight() * w / btnPhotoCollage.getWidth();
        float x = 0;
        // Anchors the bottom row to the lower screen edge; every higher row is then stacked from
        // the y of the row below it.
        float y = ConfigScreen.SCREENHEIGHT - h;
        btnPhotoColage_SP = new BaseSpriteMenu(x, y, w, h, btnPhotoCollage, menuActivity.getVertexBufferObjectManager());
        btnPhotoColage_SP.setmIButtonSprite(this);
        mainScene.registerTouchArea(btnPhotoColage_SP);
        mRectangle.attachChild(btnPhotoColage_SP);
        // Each button starts where the previous one ended, so the row has no gaps.
        x = btnPhotoColage_SP.getX() + w;
        //btnGallery
        btnGallery_SP = new BaseSpriteMenu(x, y, w, h, btnGallery, menuActivity.getVertexBufferObjectManager());
        btnGallery_SP.setmIButtonSprite(this);
        mainScene.registerTouchArea(btnGallery_SP);
        mRectangle.attachChild(btnGallery_SP);
        //btnRate
        x = btnGallery_SP.getX() + w;
        btnRate_SP = new BaseSpriteMenu(x, y, w, h, btnRate, menuActivity.getVertexBufferObjectManager());
        btnRate_SP.setmIButtonSprite(this);
        mainScene.registerTouchArea(btnRate_SP);
        mRectangle.attachChild(btnRate_SP);



        // These regions are 360 design pixels wide, so two of them span the 720-pixel design
        // width.
        w = ConfigScreen.SCREENWIDTH * btnMakeup.getWidth() / AppConst.SCREEN_ORIGIN_WIDTH;
        h = btnMakeup.getHeight() * w / btnMakeup.getWidth();
        x = 0;
        // Places the makeup row directly on top of the bottom row by subtracting its height from
        // the gallery button's y.
        y = btnGallery_SP.getY() - h;
        //btnMakeUp
        btnMakeup_SP = new BaseSpriteMenu(x, y, w, h, btnMakeup, menuActivity.getVertexBufferObjectManager());
        btnMakeup_SP.setmIButtonSprite(this);
        mainScene.registerTouchArea(btnMakeup_SP);
        mRectangle.attachChild(btnMakeup_SP);

        //btnPhotoFrame
        x = btnMakeup_SP.getX() + w;
        btnPhotoFrame_SP = new BaseSpriteMenu(x, y, w, h, btnPhotoFrame, menuActivity.getVertexBufferObjectManager());
        btnPhotoFrame_SP.setmIButtonSprite(this);
        mainScene.registerTouchArea(btnPhotoFrame_SP);
        mRectangle.attachChild(btnPhotoFrame_SP);

        //Photo
        w = ConfigScreen.SCREENWIDTH * photo.getWidth() / AppConst.SCREEN_ORIGIN_WIDTH;
        h = photo.getHeight() * w / photo.getWidth();
        x = 0;
        // The photo strip sits directly above the makeup row and spans the full width at design
        // size.
        y = btnMakeup_SP.getY() - h;
        photo_SP = new Sprite(x, y, w, h, photo, menuActivity.getVertexBufferObjectManager());
        mRectangle.attachChild(photo_SP);


        //txtTitle
        w = ConfigScreen.SCREENWIDTH * txtTitle.getWidth() / AppConst.SCREEN_ORIGIN_WIDTH;
        h = txtTitle.getHeight() * w / txtTitle.getWidth();
        x = ConfigScreen.SCREENWIDTH / 2 - w / 2;
        // Centres the title vertically between the top edge and the photo's top: a photo top of
        // 300 and a title height of 100 give y = 150 - 50 = 100.
        y = photo_SP.getY() / 2 - h / 2;
        Sprite txtTitle_SP = new Sprite(x, y, w, h, txtTitle, menuActivity.getVertexBufferObjectManager());
        mRectangle.attachChild(txtTitle_SP);

        //Ad
        w = ConfigScreen.SCREENWIDTH * btnAd.getWidth() / AppConst.SCREEN_ORIGIN_WIDTH;
        h = btnAd.getHeight() * w / btnAd.getWidth();
        // Puts the ad button flush with the right edge at the top of the screen.
        x = ConfigScreen.SCREENWIDTH - w;
        y = 0;

        // Both ad icons share the same position; itemAd2 starts fully transparent, so only itemAd1
        // shows at first.
        Sprite itemAd1_SP = new Sprite(x, y, w, h, itemAd1, menuActivity.getVertexBufferObjectManager());
        mRectangle.attachChild(itemAd1_SP);

        Sprite itemAd2_SP = new Sprite(x, y, w, h, itemAd2, menuActivity.getVertexBufferObjectManager());
        mRectangle.attachChild(itemAd2_SP);
        itemAd2_SP.setAlpha(0);

        animationButtonAd1(itemAd1_SP, itemAd2_SP);

        // Attached after the two icons, so it draws over them; it is the only one of the three
        // registered as a touch area.
        btnAd_SP = new BaseSpriteMenu(x, y, w, h, btnAd, menuActivity.getVertexBufferObjectManager());
        btnAd_SP.setmIButtonSprite(this);
        mainScene.registerTouchArea(btnAd_SP);
        mRectangle.attachChild(btnAd_SP);

        //Setting
        w = ConfigScreen.SCREENWIDTH * btnSetting.getWidth() / AppConst.SCREEN_ORIGIN_WIDTH;
        h = btnSetting.getHeight() * w / btnSetting.getWidth();
        // The setting button sits directly left of the ad button and reuses y = 0; its height
        // follows its own 92x100 ratio, so it is slightly taller than it is wide.
        x = btnAd_SP.getX() - w;
        btnSetting_SP = new BaseSpriteMenu(x, y, w, h, btnSetting, menuActivity.getVertexBufferObjectManager());
        btnSetting_SP.setmIButtonSprite(this);
        mainScene.registerTouchArea(btnSetting_SP);
        mRectangle.attachChild(btnSetting_SP);

    }

    BaseSpriteMenu btnMakeup_SP, btnAd_SP, btnPhotoFrame_SP, btnSetting_SP, btnPhotoColage_SP, btnGallery_SP, btnRate_SP ;
    private Rectangle mRectangle;

    // fades the first ad icon out and hands over to the second, looping forever
    void animationButtonAd1(final Sprite btnAd1_SP, final Sprite btnAd2_SP) {
        float duration = 0.5f;
        // The outgoing icon grows from 1.0 to 1.1 while fading to transparent over the same half
        // second.
        ScaleModifier mScaleModifier = new ScaleModifier(duration, 1.0f, 1.1f);
        AlphaModifier mAlphaModifier = new AlphaModifier(duration, 1, 0);
        ParallelEntityModifier mParallelEntityModifier = new ParallelEntityModifier(mScaleModifier, mAlphaModifier) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                super.onModifierFinished(pItem);
                // Hands off only when the fade-out has finished, so the two icons never fade at
                // the same time.
                animationButtonAd2(btnAd1_SP, btnAd2_SP);
            }
        };
        btnAd1_SP.registerEntityModifier(mParallelEntityModifier);
    }

    void animationButtonAd2(final Sprite btnAd1_SP, final Sprite btnAd2_SP) {
        float duration = 0.5f;
        // The incoming icon starts at 0.9 scale, which also resets the 1.1 scale it was left with
        // the last time it faded out.
        ScaleModifier mScaleModifier = new ScaleModifier(duration, 0.9f, 1.0f);
        AlphaModifier mAlphaModifier = new AlphaModifier(duration, 0, 1);
        ParallelEntityModifier mParallelEntityModifier = new ParallelEntityModifier(mScaleModifier, mAlphaModifier) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                super.onModifierFinished(pItem);
                // The arguments are swapped, so the icon that just appeared fades out next; a full
                // cycle takes four half-second steps, or 2 seconds.
                animationButtonAd1(btnAd2_SP, btnAd1_SP);
            }
        };
        btnAd2_SP.registerEntityModifier(mParallelEntityModifier);
    }

    /**
     * Down, up, move and move-out events cause no action here; only onClick acts.
     */
    @Override
    public Sprite onDown(Sprite mSprite) {
        return null;
    }

    @Override
    public Sprite onUp(Sprite mSprite) {
        return null;
    }

    @Override
    public Sprite onMove(Sprite mSprite) {
        return null;
    }

    /**
     * Picks the action by comparing the tapped sprite's identity with the button fields, and a
     * sprite that matches none falls through and returns null.
     */
    @Override
    public Sprite onClick(Sprite mSprite) {
        if (mSprite == btnMakeup_SP) {//btnMakeup
            menuActivity.nextPicImageForPhotoEditor(false);
        }
        else if (mSprite == btnGallery_SP) {//btnGallery
            // The permission check runs inside handlerDoWork; the gallery opens only when
            // isPermissionAllow returns true, and CODE_NEXT_MY_PHOTO is passed as the request code
            // for that check.
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    if(UtilLib.getInstance().isPermissionAllow(menuActivity, RequestCode.CODE_NEXT_MY_PHOTO, "android.permission.READ_EXTERNAL_STORAGE")) {
                        menuActivity.openMyPhoto();
                    }
                }
            });
        } else if (mSprite == btnAd_SP) {//btnAd
            UtilLib.getInstance().nextMyListAppOnGooglePlay(menuActivity, AppConst.NAME_STORE);
        } else if (mSprite == btnSetting_SP) {//btnSetting
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    menuActivity.toggleSlideMenu();
                }
            });
        } else if (mSprite == btnPhotoColage_SP) {//btnPhotoCollage
            menuActivity.nextPicListImageForPhotoCollage();
        } else if (mSprite == btnPhotoFrame_SP) {//btnPhotoFrame
            Intent intent = new Intent(menuActivity, PhotoFrameActivity.class);
            // Started for a result with PHOTO_FRAMES_SCREEN, so the outcome comes back to
            // menuActivity's result handling.
            menuActivity.startActivityForResult(intent, RequestCode.PHOTO_FRAMES_SCREEN);
        } else if (mSprite == btnRate_SP) {//btnRate
            // Uses the activity's own package name, so the app's own store page is shown.
            UtilLib.getInstance().showDetailApp(menuActivity, menuActivity.getPackageName());
        }
        return null;
    }

    @Override
    public Sprite onMoveOut(Sprite mSprite) {
        return null;
    }


    /**
     * The null checks allow this to be called before attach has created the buttons.
     */
    public void setBackgroundDefault() {
        if (btnMakeup_SP != null)
            btnMakeup_SP.setColor(Color.WHITE);
        if (btnPhotoColage_SP != null)
            btnPhotoColage_SP.setColor(Color.WHITE);
    }

    /**
     * Assigned in attach; setPhoto_SP only replaces this reference and does not attach the new
     * sprite to the scene.
     */
    private Sprite photo_SP;

    public Sprite getPhoto_SP() {
        return photo_SP;
    }

    public void setPhoto_SP(Sprite photo_SP) {
        this.photo_SP = photo_SP;
    }
}

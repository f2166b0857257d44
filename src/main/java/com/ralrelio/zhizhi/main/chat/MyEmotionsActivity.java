/*
 * Manages the user's saved custom emoticons in a four-column grid. Normal mode shows an "add" tile
 * at index 0 that opens the photo picker; a picked photo arrives as a TextHolder event and opens
 * AddEmotionActivity, which sends back an AddEmotionEvent. Edit mode removes the add tile and lets
 * the user select items. Selected items can then be deleted or moved to the front through
 * CustomEmoticonManager; on success the local store is saved and hasChanges is set, so finish
 * broadcasts an UpdateCustomExpressionEvent. The activity registers on the EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.ralrelio.zhizhi.main.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.chat.media.CustomEmoticonManager;
import com.ralrelio.zhizhi.main.chat.view.EmotionItemView;
import com.ralrelio.zhizhi.main.common.photo.PhotoPickerActivity;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.emotion.RemoveCustomExpressionModel;
import com.ralrelio.zhizhi.model.emotion.TopCustomExpressionModel;
import com.ralrelio.zhizhi.model.event.AddEmotionEvent;
import com.ralrelio.zhizhi.model.event.UpdateCustomExpressionEvent;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyEmotionsActivity extends SHPullDownActivity implements EmotionItemView.OnAddExpressionListener, EmotionItemView.OnCheckChangeListener {

    @BindView(R.id.rv_emotions)
    RecyclerView rvEmotions;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.btn_move)
    Button btnMove;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.cl_operator)
    ConstraintLayout clOperator;

    private EmotionsAdapter emotionsAdapter;
    /**
     * Edit mode flag: 0 is not editable, 1 is editing.
     */
    private int editMode; //0 不可编辑，1 编辑
    /**
     * Shown list; in normal mode index 0 is the add-button placeholder, which is not a real
     * emoticon.
     */
    private List<CustomEmoticonEntity> emoticons = new ArrayList<>();
    /**
     * Items ticked in edit mode; cleared on leaving edit mode and after a successful delete or
     * move.
     */
    private List<CustomEmoticonEntity> selectedEmoticons = new ArrayList<>();
    /**
     * Set after a successful delete or move, so finish tells other screens to reload custom
     * emoticons.
     */
    private boolean hasChanges;

    @OnClick(R.id.fl_edit)
    void switchStatus() {
        // The list change runs first and editMode changes after it, but refreshUi must come after
        // both because it reads editMode and the list size.
        if (editMode == 0) {
            enterEditMode();
            editMode = 1;
        } else {
            exitEditMode();
            editMode = 0;
        }
        refreshUi();
        emotionsAdapter.notifyDataSetChanged();
    }

    /**
     * Reports whether a non-placeholder emoticon already has this local path. The result is passed
     * to AddEmotionActivity as extraIsExist.
     */
    private boolean hasLocalFile(String filePath) {
        boolean isExist = false;
        for (CustomEmoticonEntity emoticonEntity : emoticons) {
            if (!emoticonEntity.isAddBtn() && emoticonEntity.getLocalFilePath().equals(filePath)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.btn_delete)
    void clickDelete() {
        if (selectedEmoticons.size() > 0) {
            List<Long> ids = new ArrayList<>();
            for (CustomEmoticonEntity emoticonEntity : selectedEmoticons) {
                // Items with a user emotion id of 0 are left out of the server request, but a
                // successful call still removes every selected item locally.
                if (emoticonEntity.getUserEmotionId() != 0) ids.add(emoticonEntity.getUserEmotionId());
            }

            CustomEmoticonManager.getInstance().deleteRemoteEmoticons(ids, new ApiRequest.SuccessListener<RemoveCustomExpressionModel>() {
                @Override
                public void onSuccess(RemoveCustomExpressionModel response) {
                    // Local removal happens only after the server call succeeds. The error
                    // listener does nothing, so a failure leaves the list and selection unchanged.
                    emoticons.removeAll(selectedEmoticons);
                    CustomEmoticonStore.saveEmoticons(MyEmotionsActivity.this, (ArrayList<CustomEmoticonEntity>) emoticons);
                    selectedEmoticons.clear();
                    refreshUi();
                    emotionsAdapter.notifyDataSetChanged();
                    hasChanges = true;
                }
            }, new ApiRequest.ErrorListener() {
                @Override
                public void onError(Throwable throwable) {

                }
            });
        }
    }

    @OnClick(R.id.btn_move)
    void clickMove() {
        if (selectedEmoticons.size() > 0) {
            List<Long> ids = new ArrayList<>();
            for (CustomEmoticonEntity emoticonEntity : selectedEmoticons) {
                if (emoticonEntity.getUserEmotionId() != 0) ids.add(emoticonEntity.getUserEmotionId());
            }

            CustomEmoticonManager.getInstance().hideRemoteEmoticons(ids, new ApiRequest.SuccessListener<TopCustomExpressionModel>() {
                @Override
                public void onSuccess(TopCustomExpressionModel response) {
                    // Walks the server's returned list from its end and inserts each match at
                    // index 0. The final front order then matches the response: response items A,
                    // B end up as A, B at the top.
                    for (int i = response.getNewEmotionInfoList().size() - 1; i >= 0; i--) {
                        for (CustomEmoticonEntity emoticonEntity: selectedEmoticons) {
                            if (emoticonEntity.getUserEmotionId() == response.getNewEmotionInfoList().get(i).getId()) {
                                emoticons.remove(emoticonEntity);
                                emoticonEntity.setWeight(response.getNewEmotionInfoList().get(i).getWeight());
                                // Status 1 keeps the moved item in the edit-mode display state,
                                // since the screen stays in edit mode.
                                emoticonEntity.setStatus(1);
                                emoticons.add(0, emoticonEntity);
                            }
                        }
                    }

                    // The selection is cleared after saving, so refreshUi shows zero selected and
                    // disables both buttons.
                    CustomEmoticonStore.saveEmoticons(MyEmotionsActivity.this, (ArrayList<CustomEmoticonEntity>) emoticons);
                    selectedEmoticons.clear();
                    refreshUi();
                    emotionsAdapter.notifyDataSetChanged();
                    hasChanges = true;
                }
            }, new ApiRequest.ErrorListener() {
                @Override
                public void onError(Throwable throwable) {

                }
            });
        }
    }

    @Override
    public void finish() {
        // Broadcasts before finishing, only when a delete or move succeeded during this visit.
        if (hasChanges) EventBus.getDefault().post(new UpdateCustomExpressionEvent());
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_emotions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setSlideOutOnFinish(true);
        loadEmoticons();
        initRecyclerView();
    }

    @Override
    protected void initViews() {
        // Runs the API client's injection on this activity.
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEmotionResult(TextHolder textHolder) {
        Intent intent = new Intent(this, AddEmotionActivity.class);
        intent.putExtra("PickPhoto", textHolder.getText());
        intent.putExtra("extraIsExist", hasLocalFile(textHolder.getText()));
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEmotionResult(AddEmotionEvent addEmotionEvent) {
        // Index 1 puts the new emoticon just after the add tile, which sits at index 0 in normal
        // mode.
        emoticons.add(1, addEmotionEvent.getEmoticonEntity());
        CustomEmoticonManager.getInstance().saveEmoticon(this, addEmotionEvent.getEmoticonEntity());
        refreshUi();
        emotionsAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        rvEmotions.setLayoutManager(new GridLayoutManager(this, 4));
        attachRecyclerView(rvEmotions);
        emotionsAdapter = new EmotionsAdapter();
        rvEmotions.setAdapter(emotionsAdapter);
    }

    private void loadEmoticons() {
        editMode = 0;
        // Replaces the list object itself, so code must go on reading the emoticons field rather
        // than hold an older reference.
        emoticons = CustomEmoticonStore.loadEmoticons(this);
        CustomEmoticonEntity addEmotion = new CustomEmoticonEntity() {
            {
                setAddBtn(true);
            }
        };

        // Prepends the add-button placeholder; refreshUi subtracts it from the count in the title.
        emoticons.add(0, addEmotion);
        refreshUi();
    }

    private void exitEditMode() {
        // Resets every item to status 0 and puts the add tile back at index 0.
        for (CustomEmoticonEntity emoticonEntity : emoticons) {
            emoticonEntity.setStatus(0);
        }

        CustomEmoticonEntity addEmotion = new CustomEmoticonEntity() {
            {
                setAddBtn(true);
            }
        };

        emoticons.add(0, addEmotion);
        selectedEmoticons.clear();
    }

    /**
     * Sets every item to status 1 and removes all add-button entries.
     */
    private void enterEditMode() {
        List<CustomEmoticonEntity> removeList = new ArrayList<>();
        for (CustomEmoticonEntity emoticonEntity: emoticons) {
            emoticonEntity.setStatus(1);
            if (emoticonEntity.isAddBtn()) removeList.add(emoticonEntity);
        }

        // Removal is collected first and done after the loop, because removing inside the for-each
        // would throw ConcurrentModificationException.
        emoticons.removeAll(removeList);
    }

    private void refreshUi() {
        if (editMode == 0) {
            clOperator.setVisibility(View.GONE);
            tvEdit.setText("编辑");
            // Subtracts one for the add tile. Three saved emoticons plus the tile show "(3)".
            tvTitle.setText("添加的表情(" + (emoticons.size()-1) + ")");
            btnDelete.setEnabled(false);
            btnDelete.setText("删除");
            btnDelete.setTextColor(Color.parseColor("#BDC2D2"));
            btnMove.setEnabled(false);
            btnMove.setTextColor(Color.parseColor("#B4B9C9"));
        } else {
            clOperator.setVisibility(View.VISIBLE);
            tvEdit.setText("完成");
            tvTitle.setText("已选择" + selectedEmoticons.size() + "个表情");
            // Both action buttons are enabled only while at least one item is selected.
            if (selectedEmoticons.size() > 0) {
                btnDelete.setEnabled(true);
                btnDelete.setText("删除(" + selectedEmoticons.size() + ")");
                btnDelete.setTextColor(Color.parseColor("#FF7891"));

                if (emoticons.size() - selectedEmoticons.size() >= 0) {
                    btnMove.setEnabled(true);
                    btnMove.setTextColor(Color.parseColor("#7F8697"));
                } else {
                    btnMove.setEnabled(false);
                    btnMove.setTextColor(Color.parseColor("#BDC2D2"));
                }
            } else {
                btnDelete.setEnabled(false);
                btnDelete.setText("删除");
                btnDelete.setTextColor(Color.parseColor("#BDC2D2"));
                btnMove.setEnabled(false);
                btnMove.setTextColor(Color.parseColor("#BDC2D2"));
            }
        }
    }

    @Override
    public boolean canSelect() {
        // Returns false to EmotionItemView through the OnCheckChangeListener interface.
        return false;
    }

    @Override
    public void onAddExpressionClick() {
        Intent intentPhotoPick = new Intent(this, PhotoPickerActivity.class);
        intentPhotoPick.setAction("ACTION_PICK");
        intentPhotoPick.putExtra("ReturnGif", true);
        intentPhotoPick.putExtra("EXTRA_IS_ADD_EMOTICONS", true);
        intentPhotoPick.putExtra("EXTRA_SHOW_CAMERA", false);
        startActivity(intentPhotoPick);
    }

    @Override
    public void onCheckChanged(CustomEmoticonEntity emoticonEntity, EmotionItemView emotionItemView) {
        // Toggles membership, so tapping a selected item again deselects it; refreshUi then
        // updates the count and buttons.
        if (selectedEmoticons.contains(emoticonEntity)) {
            selectedEmoticons.remove(emoticonEntity);
        } else {
            selectedEmoticons.add(emoticonEntity);
        }

        refreshUi();
    }

    public class EmotionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new EmotionHolder(new EmotionItemView(MyEmotionsActivity.this));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            EmotionItemView it = (EmotionItemView) holder.itemView;
            // Passes the list size and the position so the item view can lay out according to
            // where it sits in the list.
            it.setData(emoticons.get(position), emoticons.size(), position);
            it.setCheckChangeListener(MyEmotionsActivity.this);
            it.setAddExpressionListener(MyEmotionsActivity.this);
        }

        @Override
        public int getItemCount() {
            return emoticons.size();
        }

        class EmotionHolder extends RecyclerView.ViewHolder {
            EmotionHolder(View itemView) {
                super(itemView);
            }
        }
    }
}

/*
 * Keeps pages in one Table row inside the pane. Layout stretches each cell to the pane's width,
 * and act snaps scrollX to a page boundary once movement stops.
 */
package com.zalvevik.superclasses;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * A horizontal scroll pane of pages, each as wide as the pane. When a drag or fling ends it
 * settles on the nearest page.
 */
public class PagedScrollPane extends ScrollPane {

    private final Table content;
    private float pageSpacing;
    private boolean wasMoving;

    public PagedScrollPane() {
        super(new Table());
        content = (Table) getActor();
    }

    public void addPage(Actor page) {
        content.add(page).expandY().fillY().space(pageSpacing);
    }

    public void setPageSpacing(float pageSpacing) {
        this.pageSpacing = pageSpacing;
        // Cells already added take the new spacing; later pages get it in addPage.
        for (Cell<?> cell : content.getCells())
            cell.space(pageSpacing);
        content.invalidate();
    }

    public int getPageCount() {
        return content.getCells().size;
    }

    @Override
    public void layout() {
        for (Cell<?> cell : content.getCells())
            cell.width(getWidth());
        content.invalidate();
        super.layout();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // wasMoving makes the snap run once, on the first frame after panning, dragging and
        // flinging have all stopped.
        if (isPanning() || isDragging() || isFlinging()) {
            wasMoving = true;
        } else if (wasMoving) {
            wasMoving = false;
            float pageWidth = getWidth() + pageSpacing;
            // With width 200 and spacing 20 a page is 220; scrollX 350 gives 1.59, rounded to 2,
            // so 440, then clamped into 0..maxX.
            setScrollX(MathUtils.clamp(Math.round(getScrollX() / pageWidth) * pageWidth, 0, getMaxX()));
        }
    }
}

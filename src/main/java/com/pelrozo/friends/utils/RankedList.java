/*
 * Keeps a history of ids and a top-five list ordered by descending score. addScore keeps
 * topEntries sorted at all times by placing the new entry last and moving it upward, so
 * getEntry(0) is always the highest score.
 */
package com.pelrozo.friends.utils;

import java.util.ArrayList;

/** История идентификаторов и пять записей с наибольшей оценкой */
public final class RankedList {
    public Long lastId;
    public ArrayList<Long> history;
    public ArrayList<RankedEntry> topEntries;

    public RankedList() {
        history = new ArrayList<Long>();
        topEntries = new ArrayList<RankedEntry>(5);
    }

    /** Добавление в историю идентификатора, если он не совпадает с lastId */
    public void addId(Long id) {
        // id must not be null, or equals throws. This method never updates lastId, so only ids
        // equal to its current value are skipped.
        if (!id.equals(lastId)) {
            history.add(id);
        }
    }

    /** Добавление записи в топ-5, отсортированный по убыванию оценки */
    public void addScore(int score, long id) {
        // Добавляем только если набралось меньше 5 записей
        if (topEntries.size() < 5)
        {
            topEntries.add(new RankedEntry(this, id, score));
        }
        // Иначе замещаем последнего, если новая оценка выше
        else {
            // Ties lose: a new score equal to the fifth entry's score leaves the list unchanged.
            if (topEntries.get(4).score >= score) {
                return;
            }
            topEntries.set(4, new RankedEntry(this, id, score));
        }

        // A single insertion pass: the new entry moves up while it beats its neighbour and stops
        // at the first equal or higher one. For example, 9,7,5,3,1 plus 6 replaces 1, passes 3 and
        // 5, and stops below 7, giving 9,7,6,5,3.
        for (int i = topEntries.size() - 1; i > 0; i--) {
            RankedEntry item1 = topEntries.get(i);
            RankedEntry item2 = topEntries.get(i - 1);
            if (item1.score > item2.score) {
                topEntries.set(i, item2);
                topEntries.set(i - 1, item1);
            }
            else {
                break;
            }
        }
    }

    public RankedEntry getEntry(int position) {
        return topEntries.get(position);
    }
}

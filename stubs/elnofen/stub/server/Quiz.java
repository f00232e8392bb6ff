/*
 * Stand-in for the game's game server (not the real server): the quiz (答题活动 of the main
 * menu). 2501 -> 62501 offers it, 2502 -> 62502 joins it and answers its questions one by one
 * (ActivityPanel). Each right answer gives experience; a role plays it once.
 */
package elnofen.stub.server;

import java.util.HashMap;
import java.util.Map;

final class Quiz {

    /** The quiz's id, sent back by 2502 (ServerEntry.port). */
    static final int ID = 1;
    static final int EXP_PER_ANSWER = 20;
    static final String NAME = "答题活动";
    /** Question, the answers ("id|text;..."), the id of the right one. */
    private static final String[][] QUESTIONS = {
        { "村外的野狼出没在哪里?", "1|新手村;2|野外;3|天王塔;4|商店", "2" },
        { "金创药有什么用处?", "1|强化装备;2|恢复生命;3|学习技能;4|打造配方", "2" },
        { "在新手村向谁学习技能?", "1|村长;2|野狼;3|掌柜;4|草药", "3" } };

    private final World world;
    /** By role id: the next question and the right answers so far. */
    private final Map<Integer, int[]> progress = new HashMap<Integer, int[]>();

    Quiz(World world) {
        this.world = world;
    }

    /**
     * 2501: 62501, 0, "", the quiz as ServerEntry (type 1 joins it, mode 2 when the role left
     * it half done, its id, title, text); 1 and the reason when the role has played it.
     */
    Wire.Reply offer(World.Role role) {
        int[] p = progress.get(role.id);
        if (p != null && p[0] == QUESTIONS.length) {
            return new Wire.Reply(62501).b(1).s("您已经参加过本次答题").b(0);
        }
        return new Wire.Reply(62501).b(0).s("").b(1).b(1).b(p == null ? 0 : 2).i(ID).s(NAME)
                .s("共" + QUESTIONS.length + "道题,每答对一题获得" + EXP_PER_ANSWER + "点经验。");
    }

    /**
     * 2502 (quiz id, questions left as the last 62502 gave them, 0 to join or the answer's id):
     * 62502, 0, the quiz's name, 1, questions left, the question, its answers; after the last
     * one 2 and the result lines. 1 and the reason when there is no such quiz or it is played.
     */
    Wire.Reply answer(World.Role role, int id, byte answer) {
        int[] p = progress.get(role.id);
        if (id != ID || (p != null && p[0] == QUESTIONS.length)) {
            return reply(1, id != ID ? "活动不存在" : "您已经参加过本次答题", 0, 0, "", "");
        }
        if (p == null) {
            p = new int[2];
            progress.put(role.id, p);
        }
        String verdict = "";
        if (answer != 0) {
            boolean right = QUESTIONS[p[0]][2].equals(String.valueOf(answer));
            verdict = right ? "回答正确!" : "回答错误,正确答案是"
                    + "ABCD".charAt(Integer.parseInt(QUESTIONS[p[0]][2]) - 1) + "。";
            if (right) {
                p[1]++;
                if (role.gainExp(EXP_PER_ANSWER)) {
                    world.combat.announceLevel(role);
                }
                world.changed(role);
            }
            p[0]++;
        }
        if (p[0] == QUESTIONS.length) {
            return reply(0, NAME, 2, 0, "", verdict + ";答对" + p[1] + "题,共" + QUESTIONS.length
                    + "题;获得经验" + p[1] * EXP_PER_ANSWER);
        }
        String[] q = QUESTIONS[p[0]];
        return reply(0, NAME, 1, QUESTIONS.length - p[0], verdict + "第" + (p[0] + 1) + "题:" + q[0],
                q[1]);
    }

    private static Wire.Reply reply(int state, String text, int type, int left, String question,
            String answers) {
        return new Wire.Reply(62502).b(state).s(text).b(type).i(left).s(question).s(answers);
    }
}
